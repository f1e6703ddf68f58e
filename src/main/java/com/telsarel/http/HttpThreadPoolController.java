/*
 * Singleton front for one HttpThreadPool of two started workers; submit stamps each task with the
 * next sequence number, starting at 0, then queues it.
 */
package com.telsarel.http;

public class HttpThreadPoolController {

	private HttpThreadPool threadPool = null;
	private static int taskSequence = 0;

	private int poolSize = 2;

	private static HttpThreadPoolController instance = null;

	private HttpThreadPoolController() {
		threadPool = new HttpThreadPool(poolSize, 0);
		threadPool.startWorkers();
	}

	public static HttpThreadPoolController getInstance() {

		if (instance == null) {
			instance = new HttpThreadPoolController();
		}

		return instance;
	}

	public int submit(HttpTask task) {

		synchronized (this) {
			// Locked so two concurrent submits never get the same sequence.
			task.setSequence(taskSequence++);
		}
		threadPool.addTask(task);
		return task.getSequence();
	}
}
