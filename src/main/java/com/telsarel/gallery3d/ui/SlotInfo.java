package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.Path;

/**
 * Plain data holder for what one album-set slot shows: the album, its label and counts, and its
 * selection state. The sliding window fills it and the slot item reads it when it draws.
 */
class SlotInfo {
    public Path albumPath;
    public String label;
    public int mediaCount;
    public int selected;
    public int selectAll;
}
