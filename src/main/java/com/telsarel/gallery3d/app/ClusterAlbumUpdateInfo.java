package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;

/**
 * What ClusterAlbumDataAdapter's loader read: the items from reloadStart on (null when only the
 * size changed), the source's version and its number of slots.
 */
class ClusterAlbumUpdateInfo {
    public long version;
    public int size;
    /**
     * Slot reloadStart + i gets items.get(i).
     */
    public int reloadStart;
    public ArrayList<MediaItem> items;
}
