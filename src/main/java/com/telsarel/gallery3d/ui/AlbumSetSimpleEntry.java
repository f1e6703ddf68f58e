/*
 * Holds the same data as AlbumSetEntry except the media type: path, selection state, width, height
 * and rotation.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.Path;

class AlbumSetSimpleEntry extends BaseModel$AlbumSetItem {
    public Path path;
    public boolean selected;
    public int width;
    public int height;
    public int rotation;
}
