/*
 * Zooms and drifts one slideshow picture over 3500 ms. onCalculate stores the progress, and apply
 * turns it into a translate and a scale on the canvas.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.PointF;

import com.telsarel.gallery3d.anim.CanvasAnimation;

import java.util.Random;

class SlideshowZoomAnimation extends CanvasAnimation {
    private final int width, height;
    private final PointF offset;
    private float progress;

    /* package */ final SlideshowView view;

    public SlideshowZoomAnimation(SlideshowView view, int width, int height,
            Random random) {
        this.view = view;
        this.width = width; this.height = height;
        // Drifts up to 10% of each size either way: width 1000 with nextFloat 0.75 gives 1000 *
        // 0.2 * 0.25 = 50 pixels.
        offset = new PointF(
                width * 0.2f * ((float) random.nextFloat() - 0.5f),
                height * 0.2f * ((float) random.nextFloat() - 0.5f));
        setDuration(3500);
    }

    @Override
    public int getCanvasSaveFlags() {
        return 4;
    }

    @Override
    protected void onCalculate(float progress) {
        this.progress = progress;
    }

    @Override
    public void apply(GLCanvas canvas) {
        // Fit the picture to the view, enlarging it at most twice.
        int canvasWidth = view.getWidth();
        int canvasHeight = view.getHeight();
        // An 800x600 view and a 400x400 picture give min(2, min(2, 1.5)) = 1.5.
        float scaleX = Math.min(2f, Math.min(canvasWidth / (float) width,
                canvasHeight / (float) height));
        // Scale grows linearly up to 20% more, so 1.5 becomes 1.8 at progress 1.
        float scale = scaleX * (1f + 0.2f * progress);

        // Translating before scaling keeps the drift in unscaled view pixels, centred on the view.
        canvas.translate(canvasWidth / 2 + offset.x * progress,
                canvasHeight / 2 + offset.y * progress, 0);
        canvas.scale(scale, scale, 0);
    }
}
