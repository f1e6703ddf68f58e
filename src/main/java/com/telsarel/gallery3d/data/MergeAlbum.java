package com.telsarel.gallery3d.data;

import java.util.ArrayList;

/**
 * Holds the caller's list reference as given and uses a raw list with no element type.
 */
public class MergeAlbum extends GeneralAlbum {

    private ArrayList albums;

    public void setAlbums(ArrayList albums) {
        this.albums = albums;
    }

    public ArrayList getAlbums() {
        return albums;
    }

}
