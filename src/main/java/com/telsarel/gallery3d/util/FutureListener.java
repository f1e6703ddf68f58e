package com.telsarel.gallery3d.util;

/**
 * Told once when a job finishes or is cancelled, on the thread that ended it.
 */
public interface FutureListener {
	/**
	 * Can run on a worker thread, so views must not be touched here directly.
	 */
	public abstract void onFutureDone(Future future);
}
