package com.telsarel.gallery3d.app.circle;

import java.lang.ref.WeakReference;

/**
 * The tag an ImageView carries while its picture downloads: the task, weakly, so a finished
 * task can tell whether the view still waits for it.
 */
class DownloadTag {

	private final WeakReference<DownloadTask2> taskRef;

	DownloadTag(DownloadTask2 task) {
		// Weak, so a view's tag never keeps a finished or abandoned task alive.
		taskRef = new WeakReference<DownloadTask2>(task);
	}

	DownloadTask2 getTask() {
		return taskRef.get();
	}
}
