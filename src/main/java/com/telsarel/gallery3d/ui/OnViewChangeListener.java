/*
 * Callback reporting a change of view, identified by its index.
 */
package com.telsarel.gallery3d.ui;

public interface OnViewChangeListener {
	void onViewChanged(int index);
}
