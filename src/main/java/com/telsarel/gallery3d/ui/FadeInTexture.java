package com.telsarel.gallery3d.ui;

/**
 * Shows a bitmap texture fading in over a solid colour: the colour alone when first drawn, the
 * texture alone after DURATION milliseconds of frame time.
 */
public class FadeInTexture implements Texture {
    private static final int DURATION = 180;

    private final int color;
    private final BaseTexture texture;
    private final int width;
    private final int height;
    private final boolean opaque;

    /**
     * Frame time of the first draw; -1 until then.
     */
    private long startTime = -1;
    private boolean animating = true;

    public FadeInTexture(int color, BaseTexture texture) {
        this.color = color;
        this.texture = texture;
        // Size and opacity are read once here.
        this.width = texture.getWidth();
        this.height = texture.getHeight();
        this.opaque = texture.isOpaque();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isOpaque() {
        return opaque;
    }

    /**
     * True until a frame has drawn the fade to its end; the views ask for more frames meanwhile.
     */
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, width, height);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        long now = canvas.currentAnimationTimeMillis();
        // The clock starts at the first draw, not at construction, so a texture made early still
        // fades in full.
        if (startTime == -1) {
            startTime = now;
        }
        // Example: 90 ms after the first draw the ratio is 0.5. The max holds a frame time earlier
        // than the start at 0.
        float ratio = Math.min(1f, Math.max(0f, (float) (now - startTime) / DURATION));
        if (ratio >= 1f) {
            // Once the fade ends it stays ended. Every later draw shows the texture alone.
            animating = false;
            texture.draw(canvas, x, y, w, h);
        } else {
            canvas.drawMixed(texture, color, ratio, x, y, w, h);
        }
    }
}
