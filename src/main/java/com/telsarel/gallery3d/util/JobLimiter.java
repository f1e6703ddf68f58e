package com.telsarel.gallery3d.util;

import java.util.LinkedList;

/**
 * Lets at most a fixed number of its jobs run on a ThreadPool at once; the rest wait in order of
 * submission. A job cancelled while waiting is dropped without running.
 */
public class JobLimiter implements FutureListener {
	private final ThreadPool pool;
	private final LinkedList waiting = new LinkedList();
	/**
	 * Slots left. A waiting job is started only while this is above 0, and each finished job gives
	 * one back through onFutureDone.
	 */
	private int free;

	public JobLimiter(ThreadPool pool, int limit) {
		this.pool = pool;
		this.free = limit;
	}

	public synchronized Future submit(ThreadPool$Job job, FutureListener listener) {
		LimitedJobFuture future = new LimitedJobFuture(job, listener);
		waiting.addLast(future);
		submitWaiting();
		return future;
	}

	private void submitWaiting() {
		while (free > 0 && !waiting.isEmpty()) {
			LimitedJobFuture next = (LimitedJobFuture) waiting.removeFirst();
			// A job cancelled while waiting is dropped here and takes no slot.
			if (!next.isCancelled()) {
				free--;
				// The limiter passes itself as the pool listener, which is how the slot comes
				// back.
				next.setFuture(pool.submit(next, this));
			}
		}
	}

	/**
	 * Called by the pool when one of our jobs has ended; its slot goes to the next waiting job.
	 */
	@Override
	public synchronized void onFutureDone(Future future) {
		free++;
		submitWaiting();
	}
}
