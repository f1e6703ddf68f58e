package com.telsarel.gallery3d.data;

import java.util.ArrayList;

/**
 * Holds the caller's list reference as given and uses a raw list with no element type.
 */
public class MergeAlbum extends GeneralAlbum {

    private ArrayList albums;

    private String appInfo;

    /**
     * 1 when a member folder changed and the album has to be built again, else 0.
     */
    private long refreshFlag;

    public void setAlbums(ArrayList albums) {
        this.albums = albums;
    }

    public ArrayList getAlbums() {
        return albums;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setRefreshFlag(long refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public long getRefreshFlag() {
        return refreshFlag;
    }

}
