/*
 * Plain holder grouping a media set, one item, its index, a count and a version, with no behavior.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

class PendingItemInfo {
    public int count;
    public int index;
    public MediaItem mediaItem;
    public MediaSet mediaSet;
    public long version;

    PendingItemInfo() {
        super();
    }
}
