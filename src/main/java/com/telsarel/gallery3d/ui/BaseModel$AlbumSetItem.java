package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

/**
 * One album of a BaseModel: the album and the picture that stands for it.
 */
public class BaseModel$AlbumSetItem {
    public MediaSet mediaSet;
    public MediaItem coverItem;
    /**
     * Where the album comes from (e.g. 2 for a shared album), and whether its pictures are kept
     * on the device.
     */
    public int sourceType;
    public int cacheFlag;

    /**
     * All fields stay null or 0 until assigned.
     */
    public BaseModel$AlbumSetItem() {
    }

    public BaseModel$AlbumSetItem(MediaSet mediaSet, MediaItem coverItem) {
        this.mediaSet = mediaSet;
        this.coverItem = coverItem;
    }

    public String getName() {
        // Null while no album is set.
        return mediaSet == null ? null : mediaSet.getName();
    }

    /**
     * The id of the shared album ("circle") this item shows.
     */
    public int getCircleId() {
        // Requires mediaSet to be set; unlike getName there is no null check.
        return mediaSet.getCircleId();
    }
}
