/*
 * Supplies the details panel with data for one item of an AlbumPage. getPositionOf picks and
 * stores an item index, falling back to the adapter's default, and getDetails later reads the item
 * at that stored index, highlights it and returns its details, or null when the adapter has no
 * item there.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;

class AlbumPageDetailsSource implements DetailsHelper$DetailsSource {
	private int index;
	final AlbumPage page;

	AlbumPageDetailsSource(AlbumPage paramAlbumPage) {
		this.page = paramAlbumPage;
	}

	@Override
	public MediaDetails getDetails() {
		MediaDetails localMediaDetails = null;
		// Uses the index stored by getPositionOf, so getPositionOf must run first.
		MediaObject localMediaObject = this.page.dataAdapter.getItem(this.index);
		if (localMediaObject != null) {
			this.page.highlightDrawer.setHighlightItem(localMediaObject.getPath());
			localMediaDetails = localMediaObject.getDetails(0);
		}
		return localMediaDetails;
	}

	@Override
	public int getPositionOf(int paramInt) {
		int i = -1;
		if (this.page.dataAdapter.isValidIndex(paramInt))
			this.index = paramInt;
		else {
			// Fall back to the adapter's default index
			this.index = this.page.dataAdapter.getDefaultIndex();
			// When even the default index is invalid, -1 is returned while index already holds
			// that invalid default.
			if (!this.page.dataAdapter.isValidIndex(this.index))
				return i;
		}
		i = this.index;
		return i;
	}
}
