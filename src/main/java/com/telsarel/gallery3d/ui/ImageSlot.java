package com.telsarel.gallery3d.ui;

/**
 * The picture beside the current one in a PhotoView (the previous or the next), shown whole and
 * turned by its rotation, while it is swiped in.
 */
class ImageSlot {
    private PhotoView.ImageData data;
    private BitmapTexture texture;

    /**
     * Whether the slot has a picture (there is something to swipe to).
     */
    public boolean getState() {
        return texture != null;
    }

    /**
     * The picture to show now; null for none. The same data keeps its texture.
     */
    public void update(PhotoView.ImageData data) {
        // The same data keeps its texture. Null followed by null also returns here.
        if (data == this.data) return;
        recycle();
        this.data = data;
        // A missing or recycled bitmap leaves texture null, so getState is false and draw does
        // nothing.
        if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
            texture = new BitmapTexture(data.bitmap, true);
        }
    }

    /**
     * Draws the picture fitted into a view of width by height, centred on (centerX, centerY).
     */
    public void draw(GLCanvas canvas, int centerX, int centerY, int width, int height) {
        if (texture == null) return;
        int w = texture.getWidth();
        int h = texture.getHeight();
        // A rotation of 90 or 270 swaps the picture's sides on screen. For example, 90 / 90 = 1 is
        // odd, and 180 / 90 = 2 is even.
        boolean turned = (data.rotation / 90 & 1) != 0;
        // Example: a 400x300 texture turned 90 degrees in a 600x800 view gives scale min(600/300,
        // 800/400) = 2. It is drawn 800x600 and becomes 600x800 after the turn.
        float scale = Math.min((float) width / (turned ? h : w), (float) height / (turned ? w : h));
        int drawWidth = Math.round(w * scale);
        int drawHeight = Math.round(h * scale);
        // The matrix is saved so the translate and rotate do not carry over to later draws;
        // restore must pair with it.
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        canvas.translate(centerX, centerY, 0);
        if (data.rotation != 0) canvas.rotate(data.rotation, 0, 0, 1);
        texture.draw(canvas, -drawWidth / 2, -drawHeight / 2, drawWidth, drawHeight);
        canvas.restore();
    }

    /**
     * Lets go of the picture's texture.
     */
    public void recycle() {
        if (texture != null) {
            texture.recycle();
            texture = null;
        }
        // Data is cleared too, so a later update with the same data builds a new texture.
        data = null;
    }
}
