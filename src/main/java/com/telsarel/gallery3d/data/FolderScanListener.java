package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * Told when a folder scan ends: the folders found with media replace FolderScanner's list.
 */
public class FolderScanListener implements FolderScanner$AlbumScanListener, FutureListener {

    @Override
    public void onFutureDone(Future future) {
        // A result that is not a List, including null, leaves the old list untouched.
        Object result = future.get();
        if (result instanceof java.util.List) {
            // The list is cleared and refilled under its own lock, so readers that lock it too
            // never see it half-filled.
            synchronized (FolderScanner.scannedFolders) {
                FolderScanner.scannedFolders.clear();
                FolderScanner.scannedFolders.addAll((java.util.List) result);
            }
        }
    }
}
