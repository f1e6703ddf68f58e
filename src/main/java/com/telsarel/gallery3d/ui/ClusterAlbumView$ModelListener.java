/*
 * Change notifications the sliding window takes from its model.
 */
package com.telsarel.gallery3d.ui;

public interface ClusterAlbumView$ModelListener {
	void onItemChanged(final int index);

	void onSizeChanged(final int size);
}
