/*
 * Keeps the net photo page in step with its data adapter. It shows the activity spinner while
 * loading, records the current index and path in the result intent, and shows the current item
 * when it changes or when loading ends.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.GalleryUtils;

class NetPhotoDataListener implements
		NetPhotoDataAdapter.DataListener {
	final NetPhotoPage page;

	NetPhotoDataListener(NetPhotoPage netPhotoPage) {
		page = netPhotoPage;
	}

	@Override
	public void onLoadingStarted() {
		GalleryUtils.setSpinnerVisibility((Activity) page.galleryContext, true);
	}

	@Override
	public void onPhotoChanged(int index, Path item) {
		page.currentIndex = index;
		// The hint is shifted by indexOffset, e.g. index 4 with offset 10 gives 14.
		page.resultIntent.putExtra("index-hint", page.currentIndex + page.indexOffset);
		// A null path removes the old path extra, so the result never names an item that is gone.
		if (item != null) {
			page.resultIntent.putExtra("media-item-path", item.toString());
			MediaItem mediaItem = page.model.getCurrentMediaItem();
			if (mediaItem != null)
				NetPhotoPage.showItem(page, mediaItem);
		} else {
			page.resultIntent.removeExtra("media-item-path");
		}
		// The result is set on every change, with code -1 (Activity.RESULT_OK) and the intent just
		// updated.
		page.setStateResult(-1, page.resultIntent);
	}

	@Override
	public void onPhotoAvailable(long captureName, boolean fromCache) {
	}

	@Override
	public void onLoadingFinished() {
		GalleryUtils.setSpinnerVisibility((Activity) page.galleryContext, false);
		// An empty model finishes the page only when contentChanged is set; otherwise the empty
		// page stays open.
		if (!page.model.isEmpty()) {
			MediaItem mediaItem = page.model.getCurrentMediaItem();
			if (mediaItem != null)
				NetPhotoPage.showItem(page, mediaItem);
		} else if (page.contentChanged)
			page.galleryContext.getStateManager().finishState(page);
	}
}
