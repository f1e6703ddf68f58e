/*
 * Reacts to the photo adapter's events for a photo page. It shows and hides the progress indicator
 * around loading, shows the current item when loading ends or the photo changes, and keeps the
 * page's result intent in step with the current index and path.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.GalleryUtils;

class PhotoPageDataListener implements PhotoDataAdapter$DataListener {
	final PhotoPage page;

	PhotoPageDataListener(PhotoPage photoPage) {
		this.page = photoPage;
	}

	@Override
	public void onPhotoAvailable(long version, boolean repeated) {
	}

	@Override
	public void onLoadingStarted() {
		GalleryUtils.setProgressVisible((Activity) this.page.galleryContext, true);
	}

	@Override
	public void onLoadingFinished() {
		GalleryUtils.setProgressVisible((Activity) this.page.galleryContext, false);
		if (!this.page.model.isEmpty()) {
			MediaItem item = this.page.model.getCurrentMediaItem();
			if (item != null) {
				PhotoPage.showItem(this.page, item);
			}
		} else if (this.page.itemDeleted) {
			this.page.galleryContext.getStateManager().finishState(this.page);
		}
	}

	@Override
	public void onPhotoChanged(int index, Path path) {
		this.page.currentIndex = index;
		// The hint is 1-based and shifted by the page's offset; for example, index 4 with offset
		// 10 gives 15.
		this.page.resultIntent.putExtra("index-hint", this.page.currentIndex + this.page.indexOffset + 1);
		if (path != null) {
			this.page.resultIntent.putExtra("media-item-path", path.toString());
			MediaItem item = this.page.model.getCurrentMediaItem();
			if (item != null) {
				PhotoPage.showItem(this.page, item);
			}
		} else {
			// Without a path, the stale path extra is removed so the result does not point at the
			// previous item.
			this.page.resultIntent.removeExtra("media-item-path");
		}
		// The result is set on every change, so it always carries the latest position.
		this.page.setStateResult(-1, this.page.resultIntent);
	}
}
