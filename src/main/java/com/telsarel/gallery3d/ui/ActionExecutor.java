/*
 * Runs gallery actions on the current selection in a background job while reporting progress on
 * the main thread. startAction cancels any earlier job, optionally shows a progress dialog, and
 * submits an ActionJob to the thread pool. executeAction performs one action on one path, and the
 * post methods hand listener calls to a handler bound to the main looper. Only one job is tracked
 * at a time, in pendingJob, together with its dialog.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.BitmapUtils;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.photoeditor.PhotoSaver;

import java.util.ArrayList;

public class ActionExecutor {

	StringBuffer resultBuffer = null;
	public static String getMimeType(int supportedOps) {
		String mimeType;
        switch (supportedOps) {
            case 1:
                mimeType = "album/*";
                break;
            case 2:
                mimeType = "image/*";
                break;
            case 4:
                mimeType = "video/*";
                break;
            default:
                mimeType = "*/*";
                break;
        }
        return mimeType;
	}

	/**
	 * Accumulated by the merge action: unionFlags ORs in each album's flags and commonFlags ANDs
	 * them.
	 */
	int unionFlags;
	int commonFlags;
	private SelectionManager selectionManager;
	GalleryActivity activity;

	private Handler handler;
	CurProgressDialog progressDialog;
	private Future pendingJob;
	/**
	 * Collects the paths gathered from merged albums during executeAction.
	 */
	ArrayList selectedPaths = new ArrayList();

	public ActionExecutor(GalleryActivity paramGalleryActivity,
			SelectionManager paramSelectionManager) {
		this.activity = (GalleryActivity) Utils.checkNotNull(paramGalleryActivity);
		this.selectionManager = (SelectionManager) Utils
				.checkNotNull(paramSelectionManager);
		// Bound to the main looper, so listener messages posted from the worker thread are handled
		// on the UI thread.
		this.handler = new ActionHandler(this, this.activity.getMainLooper());

	}

	final void postMixListener(int paramInt1, int paramInt2,
			ActionExecutor$ProgressListener paramProgressListener, Object paramObject) {
		ActionExecutor$MixListener localMixListener = new ActionExecutor$MixListener(
				this, paramProgressListener, paramObject);
		// Message what 1 carries both ints as arg1 and arg2 and the bundle as obj.
		this.handler.sendMessage(this.handler.obtainMessage(1, paramInt1,
				paramInt2, localMixListener));
	}

	final void postPathListener(int paramInt,
			ActionExecutor$ProgressListener paramProgressListener, Path paramPath) {
		ActionExecutor$PathListener localPathListener = new ActionExecutor$PathListener(
				this, paramProgressListener, paramPath);
		// Message what 2 carries the int as arg1, 0 as arg2, and the path bundle as obj.
		this.handler.sendMessage(this.handler.obtainMessage(2, paramInt, 0,
				localPathListener));
	}

	final boolean executeAction(DataManager paramDataManager,
			ThreadPool$JobContext paramJobContext, int paramInt, Path paramPath,
			Object paramObject, ActivityState paramActivityState) {
		switch (paramInt) {
		default:
			// Any action id not listed here is treated as impossible.
			throw new AssertionError();
		case 2130837872: // merge
			// The merge, hide, unhide and cancel merge cases require the page to be an
			// AlbumSetPage, or the cast throws.
			AlbumSetPage localAlbumSetPage2 = (AlbumSetPage) paramActivityState;
			this.commonFlags &= localAlbumSetPage2.getAlbumFlags(paramPath);
			this.unionFlags |= localAlbumSetPage2.getAlbumFlags(paramPath);
			this.selectedPaths.addAll(localAlbumSetPage2
					.loadAlbumPaths(paramPath));
			return true;
		case R.id.action_edit:

			Activity activity = (Activity) this.activity;
			MediaItem mediaItem = (MediaItem) paramDataManager.getMediaObject(paramPath);
			try {
				Intent intent = new Intent(activity, PhotoSaver.class);
				String filePath = mediaItem.getFilePath();
				// A null path triggers a reset on the item and one retry before the MIME type is
				// chosen from the path.
				if (filePath == null) {
					mediaItem.reset();
					filePath = mediaItem.getFilePath();
				}
				intent.setDataAndType(mediaItem.getPlaybackUri(),
						BitmapUtils.getMimeType(filePath));
				// Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the editor
				// read the content URI.
				intent.setFlags(1);
				activity.startActivity(intent);
				return true;
			} catch (Throwable localThrowable) {
				TLog.w("ActionExecutor", "failed to start edit activity: ",
						localThrowable);
				Toast.makeText(activity,
						activity.getString(R.string.activity_not_found), 0)
						.show();
				return true;
			}
		case R.id.action_rotate:
			MediaObject localMediaObject = paramDataManager.getMediaObject(paramPath);
			localMediaObject.setRotation(localMediaObject.getSubCount() == 2 ? 1 : 2);
			return true;
		case R.id.action_confirm_delete:
			paramDataManager.delete(paramPath);
			return true;
		case 2130837857: // unhide
			((AlbumSetPage) paramActivityState).updateAlbumFlag(paramPath,
					AlbumSetPage.SELECT_NONE);
			return true;
		case 2130837868: // hide
			((AlbumSetPage) paramActivityState).updateAlbumFlag(paramPath,
					AlbumSetPage.TYPE_LOCAL);
			return true;
		case 2130837858: // cancel merge
			((AlbumSetPage) paramActivityState).removeAlbumSet(paramPath);
			return true;
		}
	}

	final void cancelCurrentJob() {
		if (this.pendingJob != null) {
			this.pendingJob.cancel();
			// Blocks until the job has ended, so the dialog is dismissed only after that.
			this.pendingJob.waitDone();
			// The dialog belongs to the job, so it is cleared only when a job was pending.
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			this.pendingJob = null;
		}
	}

	public void cancelAll() {
		cancelCurrentJob();
	}

	public void startAction(final int paramInt1, final int paramInt2,
			final int paramInt3, ActionExecutor$ProgressListener paramProgressListener,
			final Object paramObject, int paramInt, ActivityState paramActivityState) {
		// The selection is captured before the previous job is cancelled and is then handed to the
		// new job.
		ArrayList selecteds = this.selectionManager.getSelected(false);

		cancelCurrentJob();
		// Mode 0 shows a dialog whose range uses the number of selected items, mode 1 shows a
		// plain dialog, and any other value shows none.
		switch (paramInt) {
		default:
			break;
		case 0:
			this.progressDialog = new CurProgressDialog(this.activity.getAndroidContext(), 1);
			this.progressDialog.showDialogWithMax(paramInt2,
					this.selectionManager.getTotalCount(),
					selecteds.size());
			break;
		case 1:
			this.progressDialog = new CurProgressDialog(this.activity.getAndroidContext(), 1);
			this.progressDialog.showDialog(paramInt2,
					this.selectionManager.getTotalCount());
		}
		ActionJob localJob = new ActionJob(this, paramInt1, paramInt3,
				selecteds, paramProgressListener, paramObject,
				paramActivityState);
		// Kept so that a later startAction or cancelAll can cancel the job and wait for it.
		this.pendingJob = this.activity.getThreadPool().submit(localJob, null);
	}
}
