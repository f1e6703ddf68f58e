/*
 * Holds one album set entry: its path, media type, selection state, width, height and rotation.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.Path;

class AlbumSetEntry extends BaseModel$AlbumSetItem {
    public Path path;
    public int mediaType;
    public boolean selected;
    public int width;
    public int height;
    public int rotation;
}
