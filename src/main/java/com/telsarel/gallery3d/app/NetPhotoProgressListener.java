/*
 * Handles progress reports from an action on the net photo page. It marks the content changed,
 * closes the action dialog, refreshes the photo view and reloads the model, then counts a
 * statistics event for edits and multi-deletes.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.http.Statistics;

class NetPhotoProgressListener implements ActionExecutor$ProgressListener {
	final NetPhotoPage page;

	NetPhotoProgressListener(NetPhotoPage page) {
		this.page = page;
	}

	@Override
	public void onMessage(int paramInt, Object paramObject) {
	}

	@Override
	public void onProgress(int paramInt1, int paramInt2,
			Object paramObject) {
		// contentChanged lets the data listener finish the page if the model ends up empty.
		this.page.contentChanged = true;
		this.page.closeDialog(this.page.actionDialog);
		this.page.photoView.refresh();
		this.page.model.reloadData();
		// paramInt2 is compared with string resource ids to tell which action ran; other actions
		// count nothing.
		switch (paramInt2) {
		case R.string.edit:
			Statistics.getInstance(this.page.galleryContext.getAndroidContext())
					.incrementCount(
							Statistics.eventCode20);
			break;
		case R.string.deletemany:
			Statistics.getInstance(this.page.galleryContext.getAndroidContext())
					.incrementCount(
							Statistics.eventCode18);
			break;
		}
	}
}
