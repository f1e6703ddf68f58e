package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

/**
 * A texture showing a bitmap the caller already has. The bitmap stays with the texture (it is
 * uploaded again on a new surface) and is not recycled by it.
 */
public class BitmapTexture extends BaseTexture {
    private final Bitmap contentBitmap;

    public BitmapTexture(Bitmap bitmap, boolean hasBorder) {
        super(hasBorder);
        // renderBitmap hands back this bitmap on every upload, so it must be usable from the
        // start.
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no bitmap");
        }
        contentBitmap = bitmap;
        // The size is known at once, so getWidth never has to render.
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected Bitmap renderBitmap() {
        return contentBitmap;
    }

    /**
     * The bitmap is kept here because the caller owns it and a later upload needs it again.
     */
    @Override
    protected void recycleBitmap(Bitmap bitmap) {
        // Kept: the caller owns the bitmap, and a later upload needs it again.
    }

    public Bitmap getBitmap() {
        return contentBitmap;
    }
}
