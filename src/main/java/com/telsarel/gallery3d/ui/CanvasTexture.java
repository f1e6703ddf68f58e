/*
 * Base for textures drawn with a Canvas. renderBitmap allocates an ARGB_8888 bitmap at the texture
 * size and keeps its canvas in a field. It then lets the subclass draw into it.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

abstract class CanvasTexture extends BaseTexture {
    private final Bitmap.Config config;
    protected Canvas canvas;

    public CanvasTexture(int width, int height) {
        config = Bitmap.Config.ARGB_8888;
        setSize(width, height);
        setOpaque(false);
    }

    protected abstract void drawContent(Canvas canvas, Bitmap bitmap);

    @Override
    protected Bitmap renderBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        canvas = new Canvas(bitmap);
        drawContent(canvas, bitmap);
        return bitmap;
    }

    @Override
    protected void recycleBitmap(Bitmap bitmap) {
        // Recycling is skipped when this runs during finalization.
        if (!inFinalizer()) {
        	bitmap.recycle();
        }
    }
}
