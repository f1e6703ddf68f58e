/*
 * Callbacks from the sliding window to its view about the item count, replaced items and loaded
 * active items.
 */
package com.telsarel.gallery3d.ui;

public interface NetAlbumSlidingWindow$Listener {
    void onTotalCountChanged(int totalCount);

    void onItemReplaced(int index, DisplayItem old, DisplayItem item);

    void onActiveItemLoaded();
}
