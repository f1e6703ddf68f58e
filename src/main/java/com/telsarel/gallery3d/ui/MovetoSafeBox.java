/*
 * Moves the selected items into the open safe box on a pool thread. show() turns the safe box
 * directory into safeBoxPath and asks for confirmation, and onConfirmClicked() opens a progress
 * dialog and submits the job. moveItem writes into safeBoxPath, which only show() sets, so show()
 * must run first. onProgressUpdate and onProgressComplete only post messages to a main-looper
 * handler, so a pool thread can call them.
 */
package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.SafeBoxHelper;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.io.File;

/**
 * Moves the page's selection into the safe box album that is open (chosen when the safe box was
 * unlocked), under encrypted file names, after the user confirms. Without an open safe box album
 * nothing moves.
 */
public class MovetoSafeBox {
	final GalleryActivity activity;
	final ActivityState state;
	private CurProgressDialog progressDialog;
	private Future moveTask;
	private Path safeBoxPath;

	private final Handler handler;

	public MovetoSafeBox(GalleryActivity activity, ActivityState state) {
		this.activity = activity;
		this.state = state;
		// Bound to the main looper, so the dialog and listener calls below run on the UI thread,
		// whichever thread posted the message.
		this.handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Completion: arg1 is the result code and obj is the {listener, token} pair packed
				// by onProgressComplete.
				case 1: {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Cleared so that a later confirmation does not cancel a task that has already
					// finished.
					moveTask = null;
					Object[] result = (Object[]) msg.obj;
					if (result[0] != null) {
						((MovetoSafeBox$ProgressListener) result[0]).onComplete(msg.arg1, result[1]);
					}
					break;
				}
				case 2:
					if (progressDialog != null) {
						// arg1 is the zero-based index of the item just handled, so after item 0
						// the dialog shows 1.
						progressDialog.setProgress(msg.arg1 + 1);
					}
					if (msg.obj != null) {
						((MovetoSafeBox$ProgressListener) msg.obj).onProgress(msg.arg1, null);
					}
					break;
				}
			}
		};
	}

	/**
	 * Asks for confirmation; confirming calls onConfirmClicked.
	 */
	public void show() {
		String safeDir = SafeBoxHelper.getInstance(activity).getCurrentDir();
		if (safeDir == null) {
			Toast.makeText(activity.getAndroidContext(), R.string.to_load_safebox,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The child id comes from the directory's hashCode, so the same directory always maps to
		// the same path.
		safeBoxPath = Path.fromString("/local/all").getChild(safeDir.hashCode());
		safeBoxPath.setFolderPath(safeDir);
		new ContentDialog(activity, activity.getResources().getString(R.string.btn_safebox_moveto),
				this, 2).showContent();
	}

	public void onConfirmClicked() {
		final SelectionManager selection = state.getSelectionManager();
		// A move that is still running is cancelled before the new one starts.
		if (moveTask != null) {
			moveTask.cancel();
		}
		progressDialog = new CurProgressDialog(activity.getAndroidContext(), 0);
		progressDialog.showDialogWithMax(R.string.btn_safebox_moveto,
				selection.getSelectedCount(), selection.getSelectedCount());
		final MovetoSafeBox$ProgressListener listener = new MovetoSafeBox$ProgressListener() {
			@Override
			public void onProgress(int i, Object object) {
			}

			@Override
			public void onComplete(int i, Object object) {
				// This is reached through handler message 1, so the toast and leaving selection
				// mode run on the main thread for every result code.
				Toast.makeText(activity.getAndroidContext(), R.string.operation_complete,
						Toast.LENGTH_SHORT).show();
				state.exitSelectionMode();
			}
		};
		// The selection is listed on the pool: with all selected, that reads the album's items.
		moveTask = activity.getThreadPool().submit(new ThreadPool$Job() {
			@Override
			public Object run(ThreadPool$JobContext jc) {
				return new MoveToSafeBoxJob(MovetoSafeBox.this, R.id.action_moveto,
						selection.getSelected(false), listener, null).run(jc);
			}
		}, null);
	}

	/**
	 * Moves one item into the safe box folder under its encrypted name.
	 */
	final boolean moveItem(DataManager dataManager, ThreadPool$JobContext jc, int targetId,
			Path path, Object token) {
		// The file is stored under its base name, so "/sdcard/DCIM/a.jpg" becomes "a.jpg". The
		// method returns true whenever putEncryptedData returns without throwing.
		MediaItem item = (MediaItem) dataManager.getMediaObject(path);
		String filePath = item.getFilePath();
		SafeBoxHelper.getInstance(activity).putEncryptedData(safeBoxPath, filePath,
				new File(filePath).getName());
		return true;
	}

	final void onProgressUpdate(int index, MovetoSafeBox$ProgressListener listener) {
		handler.sendMessage(handler.obtainMessage(2, index, 0, listener));
	}

	final void onProgressComplete(int result, MovetoSafeBox$ProgressListener listener, Object token) {
		// A message carries one obj, so the listener and the token travel together in an array.
		handler.sendMessage(handler.obtainMessage(1, result, 0, new Object[] {listener, token}));
	}
}
