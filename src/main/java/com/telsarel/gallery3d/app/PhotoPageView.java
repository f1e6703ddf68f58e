/*
 * Root GL view of the photo page. It lays the photo view over its full size, resets the position
 * repository's offset to zero, places the overlay when it is shown, and clears the buffer as its
 * background.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PositionRepository;

class PhotoPageView extends GLView {
	final PhotoPage page;

	PhotoPageView(PhotoPage photoPage) {
		super();
		this.page = photoPage;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// Children are laid out in local coordinates, so the photo view spans from 0,0 to width
		// and height.
		page.photoView.layout(0, 0, width, height);

		PositionRepository.getInstance(page.galleryContext).setOffset(0,

		0);
		// The overlay is laid out only while it is shown, using the parent's left and right edges.
		if (page.overlayShown) {
			this.page.overlay.layout(left, 0, right, bottom);
		}
	}

	@Override
	protected void renderBackground(GLCanvas canvas) {
		canvas.clearBuffer();
	}
}
