/*
 * Reacts to progress reports from an action run on the album page. The command string picks the
 * follow-up work.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.http.Statistics;

class AlbumActionProgressListener implements ActionExecutor$ProgressListener {
	final AlbumPage page;

	AlbumActionProgressListener(AlbumPage page) {
		this.page = page;
	}

	/**
	 * Messages are ignored; only progress callbacks lead to any work.
	 */
	@Override
	public void onMessage(int paramInt, Object paramObject) {
	}

	@Override
	public void onProgress(int paramInt1, int paramInt2, Object command) {
		String commandString = (String) command;
		// Commands are matched by suffix. A delete ends the action, reloads the album data so
		// removed items drop out, shows a completion toast and counts the event.
		if (commandString.endsWith("DELETE")) {
			page.onActionDone();
			page.dataAdapter.reload();
			Toast.makeText((Context) page.galleryContext, R.string.delete_complete, 0).show();
			Statistics.getInstance(page.galleryContext.getAndroidContext()).incrementCount(
					Statistics.eventCode11);
			return;
		}
		// An edit closes selection mode only while it is active. Any other command, or an edit
		// outside selection mode, does nothing.
		if (commandString.endsWith("EDIT") && page.selectionManager.inSelectionMode()) {
			page.onActionDone();
			page.selectionManager.leaveSelectionMode();
			return;
		}
	}
}
