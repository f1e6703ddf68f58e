/*
 * Holds a reference to a photo page, fixed at construction.
 */
package com.telsarel.gallery3d.app;

/**
 * photoPage的holder
 */
class PhotoPageHolder {
    final PhotoPage page;


    PhotoPageHolder(PhotoPage page) {
        this.page = page;
    }
}
