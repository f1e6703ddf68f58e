/*
 * Passed to a Job's run so it can set a mode, register a CancelListener and poll for cancellation.
 */
package com.telsarel.gallery3d.util;

public interface ThreadPool$JobContext {
	public abstract boolean setMode(int mode);

	public abstract void setCancelListener(ThreadPool$CancelListener listener);

	public abstract boolean isCancelled();
}
