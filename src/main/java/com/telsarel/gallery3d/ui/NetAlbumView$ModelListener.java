/*
 * Notifications from the model about a new item count or one changed position.
 */
package com.telsarel.gallery3d.ui;

public interface NetAlbumView$ModelListener {
    public void onSizeChanged(int size);
    public void onItemChanged(int index);
}
