/*
 * Data source for the album view: total count, items by position and the media set;
 * setActiveWindow tells it which positions the window holds.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

public interface NetAlbumView$Model {
    public MediaSet getMediaSet();
    public int getTotalCount();
    public void setListener(NetAlbumView$ModelListener listener);
    public MediaItem getItem(int offset);
    public void setActiveWindow(int start, int end);
}
