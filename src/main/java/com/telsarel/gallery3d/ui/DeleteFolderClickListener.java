package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.SafeBoxHelper;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.util.ArrayList;

/**
 * Confirm (sure) deletes what the dialog was opened for, cancel (chanel) only closes it. Clear
 * (operation 4) deletes the current safe box album and leaves its page; on the album set page the
 * page's own delete runs the selection; otherwise the listed paths, or the single path, are deleted
 * on the pool and the page leaves selection mode when that is done.
 */
class DeleteFolderClickListener implements View.OnClickListener {
	final DeleteFolderDialog dialog;

	DeleteFolderClickListener(DeleteFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes for either button; only confirm goes on.
		dialog.dismiss();
		if (v.getId() != R.id.sure) {
			return;
		}
		// Operation 4 is checked first, so it wins even on the album set page.
		if (dialog.operation == 4) {
			SafeBoxHelper.getInstance(dialog.activity).deleteCurrentAlbum();
			dialog.activityState.onBackPressed();
		} else if (dialog.activityState instanceof AlbumSetPage) {
			((AlbumSetPage) dialog.activityState).startCopyOperation();
		} else {
			// A non-empty path list wins over the single path. With neither, nothing is deleted
			// and only selection mode ends.
			final ArrayList paths = new ArrayList();
			if (dialog.pathList != null && dialog.pathList.size() > 0) {
				paths.addAll(dialog.pathList);
			} else if (dialog.path != null) {
				paths.add(dialog.path);
			}
			dialog.activity.getThreadPool().submit(new ThreadPool$Job() {
				@Override
				public Object run(ThreadPool$JobContext jc) {
					DataManager manager = dialog.activity.getDataManager();
					// Cancelling stops between deletions. Paths already deleted stay deleted, and
					// selection mode is still left on the UI thread.
					for (int i = 0, n = paths.size(); i < n && !jc.isCancelled(); i++) {
						manager.delete((Path) paths.get(i));
					}
					((Activity) dialog.activity).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.activityState.exitSelectionMode();
						}
					});
					return null;
				}
			});
		}
	}
}
