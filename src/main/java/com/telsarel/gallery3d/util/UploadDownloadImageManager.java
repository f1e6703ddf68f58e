/*
 * Singleton that tracks picture uploads and downloads in two id-keyed maps, sends them through
 * WupHandler and reports progress in system notifications. WupHandler answers through onSuccess
 * and onError, which route by type (4 upload, 5 download) to handleUploadStatus or
 * handleDownloadStatus. Those set the task state, refresh the notification, drop finished tasks
 * and delete the task's database row. setContext must run before any notification or database
 * work, and restorePending reloads unfinished rows from the provider.
 */
package com.telsarel.gallery3d.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryAppImpl;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.FolderListManager;
import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.UploadDownColumns;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class UploadDownloadImageManager implements
		com.telsarel.net.wup.WupResult {
	/**
	 * Columns read back by loadPendingFromDb and loadFailedFromDb; the download path does not read
	 * _filepath or _create_id.
	 */
	static String PROJECTION[] = {"_id", "_action_id", "_title", "_seq",
			"_state", "_filepath", "_create_id"};
	private static UploadDownloadImageManager sInstance;
	public static final String DOWNLOAD_DIR = FolderListManager.externalRoot
			+ "/tola/圈子下载";

	Context mContext;
	/**
	 * Upload tasks keyed by id; every access here locks on the map itself.
	 */
	private HashMap mUploadingMap = new HashMap();
	/**
	 * Download tasks of the current batch keyed by id, locked on itself; clearIfAllDone empties it
	 * once the batch has finished.
	 */
	private HashMap mDownloadingMap = new HashMap();
	private NotificationManager mNotificationManager;

	Handler mHandler = new ManagerMessageHandler(this);

	private int getDownloadCount() {
		synchronized (mDownloadingMap) {
			return mDownloadingMap.size();
		}
	}

	void cancelNotification(int actionId) {
		mNotificationManager.cancel(actionId);
	}

	/**
	 * Copies the matching tasks into a fresh list under the lock, so countTasks, countCompleted
	 * and countFailed can loop without holding mUploadingMap.
	 */
	private ArrayList getTasksByAction(int actionId) {
		synchronized (mUploadingMap) {
			ArrayList list = new ArrayList();
			for (Iterator iterator = mUploadingMap.entrySet().iterator(); iterator
					.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				UploadDownloadInfo hup = (UploadDownloadInfo) entry.getValue();
				if (hup.actionId == actionId)
					list.add(hup);
			}

			return list;
		}
	}

	/**
	 * Text is the title plus first/second count, e.g. 3 and 5 give "title 3/5". A first count of
	 * -1 gives the title alone, and equal counts switch to notificationText with the flag set.
	 */
	private UploadParams buildNotificationText(int mUploads, int mFailed, int actionId,
			int notificationTitle, int notificationText) {
		// additional work to build the notification.
		UploadParams bean = new UploadParams(this);
		String path = mContext.getString(notificationTitle) + " " + mUploads
				+ "/" + mFailed;
		boolean flag = false;
		if (mUploads == -1) {
			path = mContext.getString(notificationTitle);
			flag = false;
		} else if (mUploads == mFailed) {
			path = mContext.getString(notificationText);
			flag = true;
		}
		bean.setPath(path);
		bean.setFlag(flag);

		return bean;
	}

	/**
	 * The first count becomes n.number unless it is -1. batchCompleted 1 tests the download batch,
	 * any other value tests the upload tasks of actionId; a finished one has its notification
	 * cancelled 10000 ms later.
	 */
	final void showNotification(int totalUploads, int failed, int actionId,
			int titleText, int progres, int failedText, int batchCompleted) {
		String titleString = mContext.getString(titleText);

		UploadParams uploadparm;

		uploadparm = buildNotificationText(totalUploads, failed, actionId,
				progres, failedText);

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		Notification n = new Notification(
				R.drawable.upload_download_image_manager_00c3,
				uploadparm.path,
				System.currentTimeMillis());
		if (totalUploads != -1) {
			n.number = totalUploads;
		}
		n.setLatestEventInfo(mContext, titleString,
				uploadparm.path, contentIntent);
		mNotificationManager.notify(actionId, n);

		if (1 == batchCompleted ? isBatchComplete() : isAllDone(actionId)) {
			scheduleNotificationCancel(actionId, 10000);
		}
	}

	/**
	 * True when every queued download is saved (state 2) or failed (state 3), e.g. 4 queued, 3
	 * saved and 1 failed. An empty map also counts, since 0 equals 0 + 0.
	 */
	private boolean isBatchComplete() {
		synchronized (mDownloadingMap) {
			// all done;
			return getDownloadCount() == countDownloaded() + countDownloadFailed();
		}
	}

	/**
	 * Same test for one action's uploads with states 12 and 13: 5 tasks, 3 done and 2 failed is
	 * finished.
	 */
	private boolean isAllDone(int actionId) {
		return countTasks(actionId) == countCompleted(actionId)
				+ countFailed(actionId);
	}

	/**
	 * The object must be a byte[]; it is written under DOWNLOAD_DIR as "<id>.jpg".
	 */
	private void saveImage(int id, Object object) {
		byte[] bytes = (byte[]) object;

		FileOutputStream fos = null;
		try {
			File dir = new File(DOWNLOAD_DIR);
			if (!dir.exists())
				dir.mkdirs();
			File t = new File(DOWNLOAD_DIR, String.valueOf(id) + ".jpg");

			// A name already taken gets the current time after the id, e.g. id 7 at 1000 ms gives
			// "7_1000.jpg".
			if (t.exists())
				t = new File(DOWNLOAD_DIR,
						String.valueOf(id) + "_" + System.currentTimeMillis() + ".jpg");

			fos = new FileOutputStream(t);
			fos.write(bytes, 0, bytes.length);
			fos.flush();
		} catch (IOException ioex) {
			// Reports the download as failed through the type-5 error path and returns before the
			// task can be marked saved.
			onError(id, 0, 5);
			return;
		} catch (Exception e) {

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
		handleDownloadStatus(id, 2);
	}

	/**
	 * Counts downloads in state 3, the state handleDownloadStatus sets on failure.
	 */
	private int countDownloadFailed() {
		int count = 0;

		synchronized (mDownloadingMap) {
			for (Iterator iterator = mDownloadingMap.entrySet().iterator(); iterator
					.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				UploadDownloadInfo hup = (UploadDownloadInfo) entry.getValue();
				if (hup.state == 3)
					count++;
			}

			return count;
		}
	}

	/**
	 * Updates the notification after a task changed its state and drops
	 * finished tasks.
	 */
	private void onTaskFailed(UploadDownloadInfo upload, boolean flag) {
		int actionId = upload.actionId;

		// A true flag means a download. Downloads share notification id 1 rather than their action
		// id.
		if (flag) {
			// A batch in which nothing was saved announces no success.
			if (isBatchComplete() && countDownloaded() > 0) {

				Message msg = mHandler.obtainMessage(0, 1, 0, "图片下载成功，下载位置："
								+ DOWNLOAD_DIR);
				mHandler.sendMessage(msg);
			}

			final int downloaded = countDownloaded();
			showNotification(downloaded, getDownloadCount(), 1, R.string.AI_NOTIF_title_download,
					R.string.AI_NOTIF_title_downloading, R.string.AI_NOTIF_download_finsh, 1);
			// Must follow showNotification, which reads the map again to test isBatchComplete;
			// clearing first would hide the finished batch.
			clearIfAllDone();
			SqlDataHalper.getInstance().deleteUploadDownloadInfo(mContext,
					upload.id);

		} else {
			// Uploads show completed/total for their action under notification id actionId.
			showNotification(countCompleted(actionId), countTasks(actionId),
					actionId, R.string.AI_NOTIF_title_upload, R.string.AI_NOTIF_title_uploading, R.string.AI_NOTIF_upload_finsh, 2);
			// Tasks stay in the map until the whole action has finished, so the next counts still
			// include earlier results.
			maybeRemoveTasks(actionId);
			SqlDataHalper.getInstance().deleteUploadDownloadInfo(mContext,
					upload.id);
		}
	}

	private void maybeRemoveTasks(int actionId) {
		if (countTasks(actionId) == countFailed(actionId)
				+ countCompleted(actionId)) {
			removeTasks(actionId);
		}
	}

	private int countFailed(int actionId) {
		int failed = 0;
		for (Iterator iterator = getTasksByAction(actionId).iterator(); iterator
				.hasNext();) {
			UploadDownloadInfo upload = (UploadDownloadInfo) iterator.next();
			if (upload.state == 13)
				failed++;
		}

		return failed;
	}

	private void removeTasks(int actionId) {
		synchronized (mUploadingMap) {
			ArrayList list = new ArrayList();
			for (Iterator iterator = mUploadingMap.entrySet().iterator(); iterator
					.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				UploadDownloadInfo hup = (UploadDownloadInfo) entry.getValue();
				if (hup.actionId == actionId)
					list.add(hup);
			}

			// Removal runs over a separate list, because removing from a HashMap while iterating
			// its entry set would throw ConcurrentModificationException.
			for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
				UploadDownloadInfo upload = (UploadDownloadInfo) iterator1
						.next();
				mUploadingMap.remove(Integer.valueOf(upload.id));
			}
		}
	}

	private void clearIfAllDone() {
		synchronized (mDownloadingMap) {
			if (getDownloadCount() == countDownloaded() + countDownloadFailed()) {
				mDownloadingMap.clear();
			}
		}
	}

	final int countDownloaded() {
		int count = 0;
		synchronized (mDownloadingMap) {
			for (Iterator iterator = mDownloadingMap.entrySet().iterator(); iterator
					.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				UploadDownloadInfo hup = (UploadDownloadInfo) entry.getValue();
				if (hup.state == 2)
					count++;
			}

			return count;
		}
	}

	/**
	 * An id that is already queued is ignored, so its entry and state stay unchanged.
	 */
	void queueDownload(UploadDownloadInfo upload) {
		synchronized (mDownloadingMap) {
			if (!mDownloadingMap.containsKey(upload.id)) {
				upload.setState(1);
				mDownloadingMap.put(upload.id, upload);
			}
		}
	}

	/**
	 * Updates the notification after a task changed its state and drops
	 * finished tasks.
	 */
	private void onTaskSucceeded(UploadDownloadInfo upload, boolean flag) {
		int actionId = upload.actionId;

		if (flag) {
			// Unlike onTaskFailed, this sends the message whenever the batch is complete. It uses
			// arg1 1 and names the download folder.
			if (isBatchComplete()) {

				Message msg = mHandler.obtainMessage(0, 1, 0, "图片下载成功，下载位置："
								+ DOWNLOAD_DIR);
				mHandler.sendMessage(msg);
			}

			final int downloaded = countDownloaded();
			showNotification(downloaded, getDownloadCount(), 1, R.string.AI_NOTIF_title_download,
					R.string.AI_NOTIF_title_downloading, R.string.AI_NOTIF_download_finsh, 1);
			clearIfAllDone();
			SqlDataHalper.getInstance().deleteUploadDownloadInfo(mContext,
					upload.id);

		} else {
			showNotification(countCompleted(actionId), countTasks(actionId),
					actionId, R.string.AI_NOTIF_title_upload, R.string.AI_NOTIF_title_uploading, R.string.AI_NOTIF_upload_finsh, 2);
			maybeRemoveTasks(actionId);
			SqlDataHalper.getInstance().deleteUploadDownloadInfo(mContext,
					upload.id);
		}
	}

	private int countCompleted(int actionId) {
		int completed = 0;
		for (Iterator iterator = getTasksByAction(actionId).iterator(); iterator
				.hasNext();) {
			UploadDownloadInfo upload = (UploadDownloadInfo) iterator.next();
			if (upload.state == 12)
				completed++;
		}

		return completed;
	}

	/**
	 * Each call starts its own Timer thread to run a CancelTimerTask for taskId after delay
	 * milliseconds.
	 */
	private void scheduleNotificationCancel(int taskId, int delay) {
		Timer cancelTimer = new Timer();
		CancelTimerTask timerTask = new CancelTimerTask(this, taskId);
		cancelTimer.schedule(timerTask, delay);
	}

	/**
	 * Only states 2 and 3 act, and ids absent from the map change nothing. The lock is held
	 * through the callbacks, whose own locking on this map re-enters the same monitor.
	 */
	private void handleDownloadStatus(int id, int state) {
		synchronized (mDownloadingMap) {
			UploadDownloadInfo upload = (UploadDownloadInfo) mDownloadingMap
					.get(id);
			if (upload != null) {
				switch (state) {
				case   2:
					upload.state = state;
					onTaskSucceeded(upload, true);
					break;

				case   3:
					upload.state = state;
					onTaskFailed(upload, true);
					break;

				}
			}
		}
	}

	/**
	 * Reloads rows left in state 11 and sends each again through addUpload. A null or empty cursor
	 * is closed and nothing happens. An exception ends the loop, leaving rows already read sent.
	 */
	private void loadFailedFromDb() {
		Cursor cursor = mContext.getContentResolver().query(
				UploadDownColumns.uri,
				PROJECTION,
				"_state=?",
				new String[] {String.valueOf(
						11)}, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return;
		}
		try {
			while (cursor.moveToNext()) {
				UploadDownloadInfo up = new UploadDownloadInfo();
				up.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				up.setActionId(cursor.getInt(cursor.getColumnIndex("_action_id")));
				up.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
				up.setSeq(cursor.getInt(cursor.getColumnIndex("_seq")));
				up.setState(11);
				up.setFilePath(cursor.getString(cursor.getColumnIndex("_filepath")));
				up.setCreateId(cursor.getInt(cursor.getColumnIndex("_create_id")));
				addUpload(up);
			}

		} catch (Exception exception) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	final int countTasks(int actionId) {
		return getTasksByAction(actionId).size();
	}

	/**
	 * Only states 12 and 13 act; unknown ids are ignored. The lock is held while counts and
	 * removals re-enter it.
	 */
	private void handleUploadStatus(int id, int state) {
		synchronized (mUploadingMap) {
			UploadDownloadInfo upload = (UploadDownloadInfo) mUploadingMap
					.get(id);
			if (upload != null) {
				switch (state) {
				case 12:
					upload.state = state;
					onTaskSucceeded(upload, false);
					break;

				case 13:
					upload.state = state;
					onTaskFailed(upload, false);
					break;
				}
			}
		}
	}

	/**
	 * Rows in state 1 are queued into the download map during the loop. After it, all of them are
	 * requested in one submitUploads call with timeout 0.
	 */
	private void loadPendingFromDb() {
		Cursor cursor = mContext.getContentResolver()
				.query(UploadDownColumns.uri,
						PROJECTION,
						"_state=?",
						new String[] {String.valueOf(
								1)}, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			return;
		}
		ArrayList list = null;
		try {
			UploadDownloadInfo up = null;
			while (cursor.moveToNext()) {
				up = new UploadDownloadInfo();
				up.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				up.setActionId(cursor.getInt(cursor.getColumnIndex("_action_id")));
				up.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
				up.setSeq(cursor.getInt(cursor.getColumnIndex("_seq")));
				up.setState(1);

				queueDownload(up);

				if (list == null) {
					list = new ArrayList();
				}
				list.add(up);
			}

			if (list != null)
				submitUploads(list, 0, this);
		} catch (Exception exception) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Pending downloads are restored before unfinished uploads.
	 */
	final void restorePending() {
		loadPendingFromDb();
		loadFailedFromDb();
	}

	/**
	 * Issues one WupHandler.downloadPic request per item, passing this manager as the callback.
	 */
	void submitUploads(ArrayList images, int timeout, WupResult result) {
		for (Iterator iterator = images.iterator(); iterator.hasNext();) {
			UploadDownloadInfo upload = (UploadDownloadInfo) iterator.next();
			WupHandler.getInstance().downloadPic(upload.id, timeout,
					upload.createId, upload.actionId, this);
		}
	}

	/**
	 * Only a new id is stored, set to state 11 and handed to uploadPic, so a repeated call sends
	 * no second request.
	 */
	public void addUpload(UploadDownloadInfo upload) {
		synchronized (mUploadingMap) {
			if (!mUploadingMap.containsKey(upload.id)) {
				upload.setState(11);
				mUploadingMap.put(upload.id, upload);

				WupHandler.getInstance().uploadPic(upload, this);
			}
		}
	}

	/**
	 * Records the photo row and notifies observers of the action URI before the task is marked
	 * state 12.
	 */
	private void finishUpload(int id) {
		synchronized (mUploadingMap) {
			UploadDownloadInfo upload = (UploadDownloadInfo) mUploadingMap
					.get(id);
			if (upload != null) {
				SqlDataHalper.getInstance().insertPhoto(mContext, upload.id,
						upload.actionId, upload.title, upload.seq, upload.filePath);

				mContext.getContentResolver().notifyChange(
						LoginAccountsColumns$Action.uri, null);
			}

			// Runs even when the id is unknown; handleUploadStatus then finds no task and does
			// nothing.
			handleUploadStatus(id, 12);
		}
	}

	/**
	 * Created lazily on first call; setContext has to follow before the instance is used.
	 */
	public static UploadDownloadImageManager getInstance() {
		if (sInstance == null) {
			sInstance = new UploadDownloadImageManager();
		}
		return sInstance;
	}

	@Override
	public void onError(int id, int status, int type) {
		String txt = null;
		switch (type) {
		case 4:
			handleUploadStatus(id, 13);
			txt = "上传图片失败，请检查网络后重新上传";

			if (status == 6) {
				txt = "存储空间不足";
			}

			break;

		case 5:
			handleDownloadStatus(id, 3);
			txt = "下载图片失败，请检查网络后重新下载";
			break;
		}

		Message msg = mHandler.obtainMessage(0, 0, 0, txt);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(int id, Object object, int type) {
		switch (type) {
		case 4:
			finishUpload(id);

			break;


		case 5:
			// saveImage changes the state only after the image is saved, so the file exists when
			// the batch success message goes out.
			saveImage(id, object);
			TLog.d("UploadImageManager", "下载成功， id =" + id);
			break;
		}
	}

	/**
	 * mContext and mNotificationManager are null until this runs.
	 */
	public void setContext(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService("notification");
	}

	/**
	 * Rows are stored in state 11 before sending, so an interrupted upload is found again by
	 * loadFailedFromDb. Each row is deleted once its task succeeds or fails.
	 */
	public void uploadList(ArrayList list) {
		SqlDataHalper.getInstance().insertUploadDownloadInfos(mContext, list,
				11);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			UploadDownloadInfo upload = (UploadDownloadInfo) iterator.next();
			addUpload(upload);
		}
	}

	/**
	 * An empty file list does nothing. Otherwise the request goes to WupHandler.addCase with an
	 * UploadCallback that holds it.
	 */
	public void uploadImages(String title, int actionId, ArrayList images,
			ArrayList fileList) {
		if (fileList.isEmpty())
			return;

		UploadRequest param = new UploadRequest(this);
		param.setTitle(title);
		param.setActionId(actionId);
		param.setImages(images);
		param.setFiles(fileList);

		WupHandler.getInstance().addCase(title, actionId, fileList,
				new UploadCallback(this, param));
	}

	/**
	 * An empty list does nothing. Otherwise a SaveListTask for it runs through
	 * GalleryAppImpl.execute.
	 */
	public void startTasks(ArrayList list, ArrayList nodes) {
		if (list.isEmpty())
			return;

		SaveListTask task = new SaveListTask(this, list);
		GalleryAppImpl.execute(task);
	}

	/**
	 * Hands a ManagerRefreshTask for this manager to GalleryAppImpl.execute.
	 */
	public void resumeAll() {
		ManagerRefreshTask task = new ManagerRefreshTask(this);
		GalleryAppImpl.execute(task);
	}

}
