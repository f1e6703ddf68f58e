/*
 * Reacts to loading events for one slot of an album-set page. Loading start shows the activity's
 * spinner. Loading end, while the page is active, makes sure the slot has a sync request. Once
 * that request is done, it hides the spinner and shows or hides the filter item depending on
 * whether the slot's adapter is empty.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.util.GalleryUtils;

class AlbumDataListener implements LoadingListener {
	final AlbumSetPage page;
	private final int slot;
	
	public AlbumDataListener(AlbumSetPage page, int slot) {
		this.page = page;
		this.slot = slot;
	}
	
	@Override
	public void onLoadingStarted() {
		GalleryUtils.setSpinnerVisibility((Activity)page.galleryContext, true);
	}

	@Override
	public void onLoadingFinished() {
		 // Ignored while the page is inactive. The slot's loader is created lazily from the
		 // slot's media set.
		 if (page.active) {
			 if (page.pageSession.getFuture(slot) == null) {
				 page.pageSession.setFuture(slot, page.mediaSets[slot].requestSync(page)); 
			 }
		  // While the sync request is still running, nothing changes and the spinner stays shown.
		  if (page.pageSession.getFuture(slot).isDone()) {
	        GalleryUtils.setSpinnerVisibility((Activity) page.galleryContext, false);
	        // An empty slot clears and redraws its grid and hides the filter item. A non-empty one
	        // makes the filter item visible again.
	        if (page.dataAdapters[slot].size() == 0) {
	          page.views[slot].clearSlots();
	          page.views[slot].invalidate();
	          if (page.filterItem != null && page.filterItem.isVisible()) page.filterItem.setVisible(false);
			} else {
				if (page.filterItem != null && !page.filterItem.isVisible()) {
					page.filterItem.setVisible(true);
				}
			}
	      }
	    }
	}
}
