/*
 * Plain holder for one reading of a net photo adapter's state: version, dirty flag, active range,
 * path, current index, items and size.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;

import java.util.ArrayList;

class NetPhotoSnapshot {

    public long version;
    public boolean dirty;
    public int start;
    public int end;
    public Path path;
    public int currentIndex;
    public ArrayList<MediaItem> items;
    public int size;

}
