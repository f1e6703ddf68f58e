/*
 * Owns a fixed set of HttpWorkerThread workers, each built with this pool. addTask appends to
 * pendingTasks and wakes threads waiting on taskLock, and startWorkers must run once for the
 * workers to begin. runWithWakeLock executes a task under a partial wake lock.
 */
package com.telsarel.http;

import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Vector;

public class HttpThreadPool {

	Object taskLock = new Object();

	Object resultLock = new Object();

	Object waitLock = new Object();

	Vector pendingTasks = new Vector();

	Vector finishedTasks = new Vector();

	private ArrayList workers = null;

	int priority = 0;

	private PowerManager powerManager = null;

	public HttpThreadPool(int maxThreadsNum, int priority_type) {

		// Zero or negative sizes fall back to two workers.
		if (maxThreadsNum <= 0) {
			maxThreadsNum = 2;
		}

		priority = priority_type;
		workers = new ArrayList();

		for (int i = 0; i < maxThreadsNum; i++) {
			HttpWorkerThread worker = new HttpWorkerThread(this);
			workers.add(worker);
		}
	}

	private PowerManager getPowerManager() {
		if (powerManager == null) {
			// Fetched lazily; NetWorkController.context must be set before the first task runs
			// under a wake lock.
			powerManager = (PowerManager) NetWorkController.context.getSystemService(Context.POWER_SERVICE);
		}
		return powerManager;
	}

	final void runWithWakeLock(HttpTask httpTask) {
		PowerManager.WakeLock wakeLock = getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "httpNet");
		wakeLock.acquire();
		httpTask.execute();
		wakeLock.release();
	}

	public int addTask(HttpTask httpTask) {
		// Vector is synchronized, so adding from any thread needs no extra lock; notifyAll must
		// hold taskLock or it throws IllegalMonitorStateException.
		pendingTasks.add(httpTask);

		// 唤醒调度器
		synchronized (taskLock) {
			taskLock.notifyAll();
		}

		return httpTask.getSequence();
	}

	public void startWorkers() {
		for (int i = 0; i < workers.size(); i++) {
			HttpWorkerThread worker = (HttpWorkerThread) workers.get(i);
			worker.start();

		}
	}
}
