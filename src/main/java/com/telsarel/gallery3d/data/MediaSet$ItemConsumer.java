/*
 * Receives each media item with its absolute index during a traversal.
 */
package com.telsarel.gallery3d.data;

public interface MediaSet$ItemConsumer {
	public abstract void onItem(int index, MediaItem item);
}
