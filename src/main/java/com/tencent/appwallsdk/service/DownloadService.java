/*
 * Runs app-wall downloads: startDownload sends a url, and onStartCommand looks the task up in
 * AppWallManager and queues it on the pool with this service as its listener. The finish and error
 * callbacks stop the service once AppWallManager reports no running task.
 */
package com.tencent.appwallsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppWallManager;
import unnamed.DownloadCallback;
import unnamed.AppWallDownloadTask;

/**
 * Runs the app wall's downloads, two at a time, while any is under way. A finished download is
 * handed to the package installer when the host app asked for automatic install.
 */
public class DownloadService extends Service implements DownloadCallback {
	private static final String EXTRA_URL = "url";

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * Starts the download AppWallManager holds for url.
	 */
	public static void startDownload(String url) {
		Context context = AppWallManager.getInstance().getContext();
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(EXTRA_URL, url);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
		AppWallDownloadTask task = url == null ? null : AppWallManager.getInstance().getTask(url);
		// Only a waiting task is queued, so a repeated start for a url already running or ended
		// does not run it twice. An unknown or null url only checks whether the service can stop.
		if (task != null && !task.isEnded() && task.state == AppWallDownloadTask.STATE_WAITING) {
			task.setListener(this);
			executor.execute(task);
		} else if (!AppWallManager.getInstance().hasRunningTask()) {
			stopSelf();
		}
		// If the process is killed, the service is not recreated just to receive a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts downloads still running on the pool threads and drops the queued
		// ones.
		executor.shutdownNow();
		super.onDestroy();
	}

	public void onDownloadStart(String url) {
	}

	public void onProgressUpdate(String url, int packLen, int totalLen) {
	}

	public void onDownloadFinish(String url, String path) {
		if (AppWallManager.getInstance().isAutoInstall()) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			// A service has no activity task of its own, so starting the installer from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(install);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopWhenIdle();
	}

	public void onDownloadError(String url, int errorCode, String errorMsg) {
		stopWhenIdle();
	}

	private void stopWhenIdle() {
		if (!AppWallManager.getInstance().hasRunningTask()) {
			stopSelf();
		}
	}
}
