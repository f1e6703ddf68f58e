package com.telsarel.gallery3d.util;

/**
 * The handle of a job submitted to a ThreadPool or a JobLimiter.
 */
public interface Future {
	/**
	 * Once cancelled, get gives null instead of a result.
	 */
	public abstract void cancel();

	public abstract boolean isCancelled();

	public abstract boolean isDone();

	/**
	 * Blocks until the job has finished or was cancelled; a cancelled job gives null.
	 */
	public abstract Object get();

	/**
	 * Blocks like get but gives no result.
	 */
	public abstract void waitDone();
}
