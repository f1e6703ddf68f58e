package com.telsarel.gallery3d.data;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plain files of a safe album's folder (not its subfolders).
 */
public class FolderFileFilter implements FileFilter {
    final LocalSafeAlbum owner;

    public FolderFileFilter(LocalSafeAlbum owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        // Subfolders and missing entries are rejected; hidden files still pass.
        return file.isFile();
    }
}
