/*
 * Callbacks a ClusterAlbumSlidingWindow sends when a slot is replaced or the item count changes.
 */
package com.telsarel.gallery3d.ui;

public interface ClusterAlbumSlidingWindow$Listener {
	void onItemReplaced(final int index, final DisplayItem original, final DisplayItem replacement);

	void onCountChanged(final int count);

	void onRefresh();
}
