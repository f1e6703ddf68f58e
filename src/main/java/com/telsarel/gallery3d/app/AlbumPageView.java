/*
 * Root GL view of the album page. It lays out the content view, the album view and the optional
 * details panel below a top offset. It renders its children through a view-point matrix that is
 * rebuilt on every layout.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.util.GalleryUtils;

class AlbumPageView extends GLView {
	/**
	 * 4x4 matrix filled by setViewPointMatrix in onLayout and multiplied into the canvas by
	 * render.
	 */
	private float[] matrix;
	final AlbumPage page;

	AlbumPageView(AlbumPage page) {
		this.matrix = new float[16];
		this.page = page;
	}

	@Override
	protected void render(GLCanvas canvas) {
		// Saving before the multiply and restoring after keeps this matrix from affecting what is
		// drawn later.
		canvas.save(4);
		canvas.multiplyMatrix(this.matrix, 0);
		super.render(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		page.contentView.layout(0, 0, right - left, bottom
				- top);
		// The album's top edge is the top-offset resource minus the inset resource. For example, a
		// 100 px offset and a 20 px inset place the album view at y = 80.
		int i = page.galleryContext.getAndroidContext().getResources()
				.getDimensionPixelSize(R.dimen.slot_view_top_offset)
				- page.galleryContext.getAndroidContext().getResources()
						.getDimensionPixelSize(R.dimen.slot_view_top_inset);
		int j = bottom - top;
		int k = right - left;
		// While details are shown, the panel takes the area below the offset. Otherwise the page's
		// selection drawer is installed, unless a custom drawer is in use.
		if (page.showDetails) {
			page.detailsPanel.layout(left, i, right, bottom);
		} else if (!page.customDrawer) {
			page.albumView.setSelectionDrawer(page.selectionDrawer);
		}
		page.albumView.layout(0, i, k, j);
		// The eye point is the view's centre, pulled back by the page's userDistance.
		GalleryUtils.setViewPointMatrix(this.matrix, (right - left) / 2,
				(bottom - top) / 2, -page.userDistance);
		// Publishes the same vertical offset so that position lookups match where the album view
		// sits.
		PositionRepository.getInstance(this.page.galleryContext).setOffset(0, i);
	}
}
