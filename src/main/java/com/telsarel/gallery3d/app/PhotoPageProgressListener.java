/*
 * Handles the end of an action on the photo page. It marks an item as deleted, runs the refresh
 * task, refreshes the photo view and reloads the adapter, then counts edit and delete-many actions
 * in the statistics.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.http.Statistics;

class PhotoPageProgressListener implements ActionExecutor$ProgressListener {
	final PhotoPage page;

	PhotoPageProgressListener(PhotoPage photoPage) {
		this.page = photoPage;
	}

	@Override
	public void onProgress(int resId, int action, Object data) {
		// This is set for every action, so if the model is then empty, the data listener closes
		// the page.
		this.page.itemDeleted = true;
		this.page.runTask(this.page.refreshTask);
		this.page.photoView.refresh();
		((PhotoDataAdapter) this.page.model).reloadData();
		switch (action) {
		case R.string.edit:
			Statistics.getInstance(this.page.galleryContext.getAndroidContext()).incrementCount(
					Statistics.eventCode20);
			break;
		case R.string.deletemany:
			Statistics.getInstance(this.page.galleryContext.getAndroidContext()).incrementCount(
					Statistics.eventCode18);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(int resId, Object data) {
	}
}
