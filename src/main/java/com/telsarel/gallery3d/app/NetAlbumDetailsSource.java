/*
 * Supplies the details panel of the net album page. getPositionOf chooses the index to show: the
 * hint if the adapter holds it as active, otherwise the adapter's active start. getDetails reads
 * that chosen item's details and highlights it on the page.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;
import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.ui.DetailsHelper;

class NetAlbumDetailsSource implements DetailsHelper$DetailsSource {
	final NetAlbumPage page;
	private int currentIndex;

	NetAlbumDetailsSource(NetAlbumPage page) {
		this.page = page;
	}

	@Override
	public int getPositionOf(int indexHint) {
		if (page.dataAdapter.isActive(indexHint)) {
			currentIndex = indexHint;
		} else {
			currentIndex = page.dataAdapter.getActiveStart();
			// Returns -1 when even the active start is not active, leaving currentIndex at that
			// start.
			if (!page.dataAdapter.isActive(currentIndex)) {
				return -1;
			}
		}
		return currentIndex;
	}

	@Override
	public MediaDetails getDetails() {
		MediaObject item = page.dataAdapter.getItem(currentIndex);
		// A missing item gives null details and leaves the highlight unchanged.
		if (item != null) {
			page.highlightDrawer.setHighlightItem(item.getPath());
			return item.getDetails(10);
		} else {
			return null;
		}
	}
}
