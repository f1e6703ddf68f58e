package com.telsarel.gallery3d.data;

/**
 * The data helper of a picture on local storage.
 */
public class LocalImageDataHelper implements ImageDataHelper {
    /**
     * The picture this helper serves, set once when it is made.
     */
    final LocalAlbumImage image;

    public LocalImageDataHelper(LocalAlbumImage image) {
        this.image = image;
    }
}
