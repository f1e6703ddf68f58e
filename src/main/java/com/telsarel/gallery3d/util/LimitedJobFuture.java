/*
 * Wraps a job so it can be run as a job and watched as a future, with state 0 pending, 1 finished
 * and 2 cancelled. Under this object's lock, whichever of run or cancel moves state out of 0 first
 * decides the outcome, clears job and listener, and wakes waiters with notifyAll. The listener is
 * read and cleared inside the lock and called outside it, so it fires at most once. get blocks
 * while state is 0.
 */
package com.telsarel.gallery3d.util;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.app.TLog;

class LimitedJobFuture implements Future, ThreadPool$Job {
	
	private ThreadPool$Job job;
	private Future future;
	private FutureListener listener;
	private int state = 0;
	private Object result;
	
	public LimitedJobFuture(ThreadPool$Job job, FutureListener listener) {
		this.job = job;
		this.listener = listener;
	}
	
	@Override
	public void cancel() {
		FutureListener listener;
        synchronized(this) {
            if (state != 1) {
                listener = this.listener;
                this.job = null;
                this.listener = null;
                if(future != null) {
                	this.future.cancel();
                	this.future = null;
                }
            }
            else {
                return;
            }
            state = 2;
            result = null;
            notifyAll();
        }
        if(listener != null) {
			listener.onFutureDone(this);
		}
	}
	
	/**
	 * Ignored once finished or cancelled, so a future handed in late is not kept and cannot be
	 * cancelled later through this object.
	 */
	public synchronized void setFuture(Future future) {
        if (state == 0) {
            this.future = future;
        }
    }

	@Override
	public Object run(ThreadPool$JobContext jobContext) {
		ThreadPool$Job job;
		synchronized(this) {
			if (state == 2) return null; // already canceled.
			job = this.job;
		}
		Object result = null;
		try {
			result = job.run(jobContext);
		} catch (Throwable th) {
			TLog.w("JobLimiter", "error executing job: " + job, th);
		}
		FutureListener listener;
		synchronized(this) {
			// Cancelled while the job ran: the result is dropped and the listener, already called
			// by cancel, is not called again.
			if (state == 2) return null;
			state = 1;
            listener = this.listener;
            this.listener = null;
            this.job = null;
            this.result = result;
            notifyAll();
		}
		if(listener != null) {
			listener.onFutureDone(this);
		}
		return result;
	}
	
	@Override
    public synchronized boolean isCancelled() {
        return state == 2;
    }
	
	@Override
    public boolean isDone() {
        return state != 0;
    }
	
	@Override
    public void waitDone() {
        get();
    }
	
	@Override
    public synchronized Object get() {
        // Loops while pending; run and cancel both call notifyAll under this lock once they change
        // state.
        while (state == 0) {
            Utils.b(this);
        }
        return result;
    }
}
