package com.telsarel.gallery3d.app.circle;

import java.lang.ref.WeakReference;

/**
 * The tag an ImageView carries while its picture downloads: the task, weakly, so a finished
 * task can tell whether the view still waits for it.
 */
class DownloadTag {

	/**
	 * Weak so the tag does not keep an abandoned task alive; getTask may then return null.
	 */
	private final WeakReference<ImageDownloadTask> taskRef;

	DownloadTag(ImageDownloadTask task) {
		taskRef = new WeakReference<ImageDownloadTask>(task);
	}

	ImageDownloadTask getTask() {
		return taskRef.get();
	}
}
