/*
 * Pairs a Path with the index at which its loaded item is reported.
 */
package com.telsarel.gallery3d.data;

public class MediaSource$PathId {
    public Path path;
    public int index;

    public MediaSource$PathId(Path path, int id) {
        this.path = path;
        this.index = id;
    }
}
