/*
 * Runs tasks either on a fixed pool of two threads or on a single-thread executor created on first
 * use, which runs serial tasks one at a time in order.
 */
package com.telsarel.net.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class KPExecutorService {
	private final ExecutorService fixedPool = Executors.newFixedThreadPool(2);
	private ExecutorService singlePool = null;

	public KPExecutorService() {
	}

	public Future submitParallel(Task task) {
		return fixedPool.submit(task);
	}

	public Future submitSerial(Task task) {
		if (singlePool == null) {
			synchronized (this) {
				// Checked again under the lock so that concurrent first calls create only one
				// executor.
				if (singlePool == null) {
					singlePool = Executors.newSingleThreadExecutor();
				}
			}
		}

		return singlePool.submit(task);
	}
}
