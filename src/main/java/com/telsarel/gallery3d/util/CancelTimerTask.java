package com.telsarel.gallery3d.util;

import java.util.TimerTask;

/**
 * Scheduled by UploadDownloadImageManager to take a finished transfer's notification away after a
 * delay.
 */
class CancelTimerTask extends TimerTask {
	final UploadDownloadImageManager manager;
	private final int notificationId;

	CancelTimerTask(UploadDownloadImageManager manager, int notificationId) {
		this.manager = manager;
		this.notificationId = notificationId;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, not the main thread.
		manager.cancelNotification(notificationId);
	}
}
