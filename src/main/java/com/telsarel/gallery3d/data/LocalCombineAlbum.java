package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.app.GalleryApp;
import com.tencent.picscanner.JniUtil;

import java.util.ArrayList;

/**
 * A combined album: the pictures of several folders shown as one album (e.g. all the folders of
 * one app), clustered as a folder album is. It is stored under its merge path, the member folders
 * joined with "&&".
 */
public class LocalCombineAlbum extends LocalGeneralAlbum {
    private final int combineScanType;
    private ArrayList folderPaths;
    private String mergePath;

    public LocalCombineAlbum(GalleryApp app, Path path, long albumId, String name,
            ArrayList folderPaths, boolean flag, int scanType) {
        // The first member folder serves as the album's folder; with no members it is "".
        super(app, path, albumId, name, folderPaths.isEmpty() ? "" : (String) folderPaths.get(0),
                flag, scanType);
        this.combineScanType = scanType;
        this.folderPaths = folderPaths;
    }

    @Override
    public void setFolderPaths(ArrayList paths) {
        this.folderPaths = paths;
        invalidate();
    }

    @Override
    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    /**
     * The media of every member folder, folder after folder.
     */
    @Override
    protected ArrayList scanMedia() {
        ArrayList all = new ArrayList();
        // One scan type, derived from the constructor's scanType, is used for every member folder.
        int type = JniUtil.getScanType(combineScanType);
        for (int i = 0; i < folderPaths.size(); i++) {
            ArrayList list = JniUtil.scanFolder((String) folderPaths.get(i), type, 1024).medialist;
            // A folder that yields no list adds nothing. The items keep folder order.
            if (list != null) {
                all.addAll(list);
            }
        }
        return all;
    }
}
