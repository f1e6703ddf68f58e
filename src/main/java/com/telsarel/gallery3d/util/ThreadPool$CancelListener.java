/*
 * A single-method callback that a JobContext accepts through setCancelListener.
 */
package com.telsarel.gallery3d.util;

public interface ThreadPool$CancelListener {
	public abstract void onCancel();
}
