/*
 * Holds a cache record whose first headerLength bytes are the key, with the image bytes following.
 */
package com.telsarel.gallery3d.data;

public class ImageCacheService$ImageData {
    public byte[] data;
    public int headerLength;

    public ImageCacheService$ImageData(byte[] data, int headerLength) {
        this.data = data;
        this.headerLength = headerLength;
    }
}
