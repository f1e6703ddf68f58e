package com.telsarel.gallery3d.util;

import com.telsarel.gallery3d.app.TLog;

/**
 * Wraps one job submitted to a ThreadPool. It is the Runnable given to the executor, the Future
 * handed back to the caller, and the JobContext the job sees.
 * <p>
 * A job may claim a resource with setMode: 1 (CPU) takes a slot of the pool's mDefaultQueue, 2
 * (network) one of its mPriorityQueue, 0 gives the held slot back. Each counter starts at 2, so at
 * most two jobs of a pool use the CPU, and two the network, at once; others wait for a slot.
 */
class JobTask implements Runnable, Future, ThreadPool$JobContext {
	private static final int MODE_NONE = 0;
	private static final int MODE_CPU = 1;
	private static final int MODE_NETWORK = 2;

	private final ThreadPool pool;
	private ThreadPool$Job job;
	private FutureListener listener;
	private ThreadPool$CancelListener cancelListener;
	private IndexHolder heldResource;
	private IndexHolder waitingResource;
	private volatile boolean cancelled;
	private boolean done;
	private Object result;

	JobTask(ThreadPool pool, ThreadPool$Job job, FutureListener listener) {
		this.pool = pool;
		this.job = job;
		this.listener = listener;
	}

	@Override
	public void run() {
		Object value = null;
		// The job runs in CPU mode unless it changes the mode itself.
		if (setMode(MODE_CPU)) {
			try {
				value = job.run(this);
			} catch (Throwable t) {
				TLog.w("Worker", "Exception in running a job", t);
			}
		}
		FutureListener l;
		synchronized (this) {
			// Mode 0 only gives back the held slot and never waits on a counter, so calling it
			// under this lock cannot block.
			setMode(MODE_NONE);
			result = value;
			done = true;
			job = null;
			// Clearing the listener means it is told at most once.
			l = listener;
			listener = null;
			notifyAll();
		}
		// Called after leaving the lock, so the listener's own lock (JobLimiter's methods are
		// synchronized) is never taken while this task's is held.
		if (l != null) {
			l.onFutureDone(this);
		}
	}

	@Override
	public void cancel() {
		ThreadPool$CancelListener l;
		IndexHolder waiting;
		synchronized (this) {
			// A second cancel() does nothing, so this method calls onCancel at most once.
			if (cancelled) {
				return;
			}
			cancelled = true;
			l = cancelListener;
			waiting = waitingResource;
		}
		// Wakes the job if it is waiting for a resource slot.
		if (waiting != null) {
			synchronized (waiting) {
				waiting.notifyAll();
			}
		}
		if (l != null) {
			l.onCancel();
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public synchronized boolean isDone() {
		return done;
	}

	@Override
	public synchronized Object get() {
		while (!done) {
			try {
				// Interrupts are ignored; get() returns only once run() has finished.
				wait();
			} catch (InterruptedException e) {
				TLog.w("Worker", "ignore exception", e);
			}
		}
		return result;
	}

	@Override
	public void waitDone() {
		get();
	}

	@Override
	public synchronized void setCancelListener(ThreadPool$CancelListener listener) {
		cancelListener = listener;
		// A listener set after cancel() is told at once, because cancel() only saw the listener
		// set before.
		if (cancelled && listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Gives back the slot held so far and takes one for the new mode. Returns false when the job
	 * was cancelled while waiting, in which case it holds no slot.
	 */
	@Override
	public boolean setMode(int mode) {
		// The old slot is given back before the new one is taken, so a job switching from CPU to
		// network never holds two slots.
		if (heldResource != null) {
			release(heldResource);
			heldResource = null;
		}
		IndexHolder wanted = resourceFor(mode);
		if (wanted != null) {
			if (!acquire(wanted)) {
				return false;
			}
			heldResource = wanted;
		}
		return true;
	}

	private IndexHolder resourceFor(int mode) {
		if (mode == MODE_CPU) {
			return pool.mDefaultQueue;
		}
		if (mode == MODE_NETWORK) {
			return pool.mPriorityQueue;
		}
		return null;
	}

	private boolean acquire(IndexHolder counter) {
		synchronized (this) {
			// Recorded so cancel() knows which counter to notify.
			waitingResource = counter;
		}
		boolean acquired = false;
		synchronized (counter) {
			// cancel() sets the flag before it takes this lock to wake us, so no wake-up is lost.
			while (!cancelled) {
				// index is the number of free slots. Taking one decrements it; release() adds it
				// back and wakes every waiter.
				if (counter.index > 0) {
					counter.index--;
					acquired = true;
					break;
				}
				try {
					counter.wait();
				} catch (InterruptedException e) {
					// Checks cancellation again and keeps waiting.
				}
			}
		}
		synchronized (this) {
			waitingResource = null;
		}
		return acquired;
	}

	private void release(IndexHolder counter) {
		synchronized (counter) {
			counter.index++;
			counter.notifyAll();
		}
	}
}
