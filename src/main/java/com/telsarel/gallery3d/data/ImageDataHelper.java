package com.telsarel.gallery3d.data;

/**
 * Gives access to the data behind one picture; each kind of item has its own helper.
 */
public interface ImageDataHelper {
}
