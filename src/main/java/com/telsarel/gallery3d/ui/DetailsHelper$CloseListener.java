/*
 * Callback run when the details display is closed.
 */
package com.telsarel.gallery3d.ui;

public interface DetailsHelper$CloseListener {
	public abstract void onClose();
}
