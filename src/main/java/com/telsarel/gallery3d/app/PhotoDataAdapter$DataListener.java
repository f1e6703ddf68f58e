package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.Path;

/**
 * Told by PhotoDataAdapter when it starts and stops loading, when the current picture changes
 * (its index and path) and when its picture is there (fullImage: the tiles can be decoded).
 */
public interface PhotoDataAdapter$DataListener extends LoadingListener {
    /**
     * item is null when the picture at index is not loaded yet.
     */
    void onPhotoChanged(int index, Path item);

    /**
     * version is the item's data version.
     */
    void onPhotoAvailable(long version, boolean fullImage);
}
