package com.telsarel.http;

/**
 * A worker of HttpThreadPool: takes the pending tasks one at a time, oldest first, and runs each
 * under a wake lock. It waits on the pool's taskLock while nothing is pending.
 */
class HttpWorkerThread extends Thread {

	private final HttpThreadPool pool;

	HttpWorkerThread(HttpThreadPool pool) {
		super("HttpWorker");
		this.pool = pool;
		// A daemon thread, so idle workers do not keep the process from ending.
		setDaemon(true);
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(pool.priority);
		while (true) {
			HttpTask task;
			synchronized (pool.taskLock) {
				while (pool.pendingTasks.isEmpty()) {
					try {
						pool.taskLock.wait();
					} catch (InterruptedException e) {
						// An interrupt while idle ends this worker; pending tasks stay for the
						// other workers.
						return;
					}
				}
				// Taken under taskLock, oldest first, so no two workers get the same task.
				task = (HttpTask) pool.pendingTasks.remove(0);
			}
			try {
				pool.runWithWakeLock(task);
			} catch (RuntimeException e) {
				// One broken task must not stop the worker.
				e.printStackTrace();
			}
		}
	}
}
