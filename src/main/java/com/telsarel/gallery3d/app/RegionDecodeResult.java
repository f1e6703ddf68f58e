/*
 * Pairs a BitmapRegionDecoder with a Bitmap in two final fields, both set by the constructor.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

class RegionDecodeResult {
    public final Bitmap bitmap;
    public final BitmapRegionDecoder decoder;

    public RegionDecodeResult(BitmapRegionDecoder regionDecoder, Bitmap image) {
        super();
        this.decoder = regionDecoder;
        this.bitmap = image;
    }
}
