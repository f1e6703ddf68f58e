/*
 * Runs Job objects on a ThreadPoolExecutor. Each job is wrapped in a JobTask, which is both
 * executed and handed back as the caller's Future.
 */
package com.telsarel.gallery3d.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

	public static final ThreadPool$JobContext DEFAULT_CONTEXT = new EmptyJobContext();

	private final Executor mExecutor;
	IndexHolder mDefaultQueue = new IndexHolder(2);
	IndexHolder mPriorityQueue = new IndexHolder(2);

	public ThreadPool(int priority, int corePoolSize, int maximumPoolSize) {
		// Idle threads beyond the core exit after 10 seconds. The queue is unbounded, so once
		// corePoolSize threads are busy, new jobs wait in it.
		mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 10L,
				TimeUnit.SECONDS, new LinkedBlockingQueue<java.lang.Runnable>(),
				new PriorityThreadFactory("thread-pool", priority));
	}

	public ThreadPool() {
		// Defaults are 2 core threads, at most 4, and priority 10 for the factory.
		mExecutor = new ThreadPoolExecutor(2, 4, 10L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<java.lang.Runnable>(),
				new PriorityThreadFactory("thread-pool", 10));
	}

	public Future submit(ThreadPool$Job job) {
		return submit(job, null);
	}

	/**
	 * Returns right after queueing; listener may be null, as in the one-argument overload.
	 */
	public Future submit(ThreadPool$Job job, FutureListener listener) {
		JobTask task = new JobTask(this, job, listener);
		mExecutor.execute(task);
		return task;
	}
}
