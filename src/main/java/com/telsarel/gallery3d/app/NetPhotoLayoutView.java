/*
 * Root GL view of the net photo page. It fills itself with the photo view, resets the shared
 * position offset to zero, lays out the details while they are shown, and clears the buffer as its
 * background.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;

class NetPhotoLayoutView extends GLView {
	final NetPhotoPage page;

	NetPhotoLayoutView(NetPhotoPage page) {
		this.page = page;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		this.page.photoView.layout(0, 0, right - left, bottom - top);
		// The offset is zero because the photo view starts at this view's top-left corner.
		PositionRepository.getInstance(this.page.galleryContext).setOffset(0, 0);
		if (page.showDetails) {
			// The details are laid out only while they are shown.
			page.detailsHelper.layout(left, 0, right, bottom);
		}
	}

	@Override
	protected void renderBackground(GLCanvas canvas) {
		canvas.clearBuffer();
	}
}
