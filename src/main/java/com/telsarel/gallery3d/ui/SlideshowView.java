package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Draws the slides of the slideshow page: the current picture, fitted to the view and slowly
 * zoomed (SlideshowZoomAnimation), fading in over the previous one, which goes on zooming while it
 * fades out. Pictures are turned by their rotation.
 */
public class SlideshowView extends GLView {
    private static final int TRANSITION_DURATION = 1000;

    private final Random random = new Random();

    private SlideTexture current;
    private SlideTexture previous;
    private long transitionStart = -1;
    private float transitionProgress = 1f;

    /**
     * One shown picture with its zoom.
     */
    private class SlideTexture {
        final BitmapTexture texture;
        final int rotation;
        final SlideshowZoomAnimation animation;

        SlideTexture(Bitmap bitmap, int rotation) {
            this.texture = new BitmapTexture(bitmap, false);
            this.rotation = rotation;
            boolean turned = ((rotation / 90) & 1) == 1;
            int width = turned ? bitmap.getHeight() : bitmap.getWidth();
            int height = turned ? bitmap.getWidth() : bitmap.getHeight();
            this.animation = new SlideshowZoomAnimation(SlideshowView.this, width, height, random);
            this.animation.start();
        }

        void draw(GLCanvas canvas, float alpha) {
            canvas.save(GLCanvas.SAVE_FLAG_ALL);
            canvas.multiplyAlpha(alpha);
            animation.apply(canvas);
            canvas.rotate(rotation, 0, 0, 1);
            int w = texture.getWidth();
            int h = texture.getHeight();
            texture.draw(canvas, -w / 2, -h / 2);
            canvas.restore();
        }

        void recycle() {
            animation.forceStop();
            texture.recycle();
        }
    }

    /**
     * Shows bitmap next, turned by rotation degrees; the picture shown so far fades out.
     */
    public void next(Bitmap bitmap, int rotation) {
        if (previous != null) {
            previous.recycle();
        }
        previous = current;
        current = new SlideTexture(bitmap, rotation);
        transitionStart = -1;
        transitionProgress = previous == null ? 1f : 0f;
        invalidate();
    }

    /**
     * Lets the pictures go (the page pauses).
     */
    public void release() {
        if (previous != null) {
            previous.recycle();
            previous = null;
        }
        if (current != null) {
            current.recycle();
            current = null;
        }
    }

    @Override
    protected void render(GLCanvas canvas) {
        long now = canvas.currentAnimationTimeMillis();
        boolean more = false;
        if (current != null) {
            more |= current.animation.calculate(now);
        }
        if (previous != null) {
            if (transitionStart < 0) {
                transitionStart = now;
            }
            transitionProgress = Math.min(1f,
                    (float) (now - transitionStart) / TRANSITION_DURATION);
            previous.animation.calculate(now);
            if (transitionProgress < 1f) {
                previous.draw(canvas, 1f - transitionProgress);
                more = true;
            } else {
                previous.recycle();
                previous = null;
            }
        }
        if (current != null) {
            current.draw(canvas, previous == null ? 1f : transitionProgress);
        }
        if (more) {
            invalidate();
        }
    }
}
