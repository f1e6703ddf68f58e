/*
 * Callback that ImageCacheRequest.run invokes when it ends holding a bitmap.
 */
package com.telsarel.gallery3d.data;

public interface ImageCacheRequest$RotationListener {
    void ensureOrientation();
}
