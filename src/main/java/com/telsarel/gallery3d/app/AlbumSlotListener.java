/*
 * Forwards slot view gestures to the album page: touch down and up, plus single and long taps with
 * the album and photo index.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ClusterSlotView;

class AlbumSlotListener extends ClusterSlotView.SimpleListener {
	final AlbumPage page;

	AlbumSlotListener(AlbumPage albumPage) {
		page = albumPage;
	}

	@Override
	public void onUp() {
		page.onUp();
	}

	@Override
	public void onDown(int slotIdx) {
		page.onDown(slotIdx);
	}

	/**
	 * The album and photo indexes reach the page unchanged.
	 */
	@Override
	public void onSingleTapUp(int albumIdx, int photoIdx) {
		page.onPhotoTapUp(albumIdx, photoIdx);
	}

	@Override
	public void onLongTap(int albumIdx, int photoIdx) {
		page.onPhotoLongTap(albumIdx, photoIdx);
	}
}
