package com.telsarel.gallery3d.ui;

import android.graphics.PointF;
import android.graphics.RectF;

import com.android.gallery3d.common.Utils;

/**
 * Where the crop view looks at the picture: the picture point at the view's centre and the scale,
 * moved smoothly (decelerating) to frame the crop rectangle. Rectangles and points of the crop are
 * normalised to the picture (0 to 1); mapRect and inverseMapPoint go between those and view
 * coordinates.
 */
class CropAnimation {
    private static final int DURATION = 600;
    /**
     * startTime holds these values below any real frame time. NO_ANIMATION means idle.
     * ANIMATION_START means the next calculate takes its time as the start.
     */
    private static final long NO_ANIMATION = -2;
    private static final long ANIMATION_START = -1;
    /**
     * The crop rectangle is framed to fill this part of the view.
     */
    private static final float SELECTION_RATIO = 0.6f;
    /**
     * This is the upper scale, unless fitting the whole picture needs more (see calculateTarget).
     */
    private static final float MAX_SCALE = 2f;
    /**
     * A rectangle that keeps this many pixels from the view's edges and fills between these parts
     * of the view is left where it is.
     */
    private static final int TRIGGER_MARGIN = 64;
    /**
     * A rectangle passes only if it fills 30% to less than 80% of the view on each axis.
     */
    private static final float MIN_SELECTION_RATIO = 0.3f;
    private static final float MAX_SELECTION_RATIO = 0.8f;

    final CropView view;
    private int currentX;
    private int currentY;
    private float currentScale = 1f;
    private int startX;
    private int startY;
    private float startScale;
    private int targetX;
    private int targetY;
    private float targetScale;
    private long startTime = NO_ANIMATION;
    private final RectF tempRect = new RectF();

    CropAnimation(CropView view) {
        this.view = view;
    }

    /**
     * Shows the whole picture, centred, at most at twice its size; a running move stops.
     */
    public void initialize() {
        startTime = NO_ANIMATION;
        // Without a picture, the last centre and scale stay, but a running move is stopped.
        if (view.imageWidth <= 0 || view.imageHeight <= 0) return;
        currentX = view.imageWidth / 2;
        currentY = view.imageHeight / 2;
        // Example: a 1000x800 view and a 4000x2000 picture give min(0.25, 0.4) = 0.25.
        currentScale = Math.min(MAX_SCALE, Math.min((float) view.getWidth() / view.imageWidth,
                (float) view.getHeight() / view.imageHeight));
    }

    /**
     * Moves to frame the rectangle.
     */
    public void animateTo(RectF highlight) {
        if (view.imageWidth <= 0 || view.imageHeight <= 0) return;
        startX = currentX;
        startY = currentY;
        startScale = currentScale;
        calculateTarget(highlight);
        // The start is taken at the first calculate, so the move begins on the frame that draws
        // it.
        startTime = ANIMATION_START;
    }

    /**
     * Moves to frame the rectangle unless it is already well placed in the view.
     */
    public void moveToRect(RectF highlight) {
        if (view.imageWidth <= 0 || view.imageHeight <= 0) return;
        // The check uses the current framing, not the target of a move that is running.
        RectF r = mapRect(highlight, tempRect);
        int width = view.getWidth();
        int height = view.getHeight();
        float widthRatio = r.width() / width;
        float heightRatio = r.height() / height;
        // Example: in a 1000-wide view, a 400-wide rectangle from 100 to 500 passes this axis and
        // is left where it is.
        if (widthRatio >= MIN_SELECTION_RATIO && widthRatio < MAX_SELECTION_RATIO
                && heightRatio >= MIN_SELECTION_RATIO && heightRatio < MAX_SELECTION_RATIO
                && r.left >= TRIGGER_MARGIN && r.right < width - TRIGGER_MARGIN
                && r.top >= TRIGGER_MARGIN && r.bottom < height - TRIGGER_MARGIN) {
            return;
        }
        animateTo(highlight);
    }

    /**
     * The scale that makes the rectangle fill SELECTION_RATIO of the view (within the whole
     * picture's fit and MAX_SCALE), and a centre that keeps the picture's edges from leaving
     * the view's when the picture is larger than the view.
     */
    private void calculateTarget(RectF highlight) {
        float width = view.getWidth();
        float height = view.getHeight();
        int imageWidth = view.imageWidth;
        int imageHeight = view.imageHeight;
        float minScale = Math.min(width / imageWidth, height / imageHeight);
        // Highlight sizes are normalised, so they are multiplied by the picture size. The max(1)
        // keeps an empty rectangle from dividing by zero. Example: 1000x800 view, 2000x1000
        // picture, highlight 0.25x0.5 (500x500 px): min(2, 1.6) * 0.6 = 0.96.
        float scale = SELECTION_RATIO * Math.min(
                width / Math.max(1f, highlight.width() * imageWidth),
                height / Math.max(1f, highlight.height() * imageHeight));
        // When the fit exceeds MAX_SCALE, both bounds equal the fit, so the picture is never
        // framed smaller than it fits.
        scale = Utils.clamp(scale, minScale, Math.max(minScale, MAX_SCALE));

        // Along an axis where the scaled picture fits the view, the picture stays centred.
        int centerX = imageWidth / 2;
        int centerY = imageHeight / 2;
        // In the example, 2000 * 0.96 = 1920 > 1000, so limit = round(500 / 0.96) = 521 and the
        // centre is clamped to 521..1479.
        if (Math.round(imageWidth * scale) > width) {
            int limit = Math.round(width * 0.5f / scale);
            centerX = Math.round((highlight.left + highlight.right) * imageWidth / 2);
            centerX = Utils.clamp(centerX, limit, imageWidth - limit);
        }
        if (Math.round(imageHeight * scale) > height) {
            int limit = Math.round(height * 0.5f / scale);
            centerY = Math.round((highlight.top + highlight.bottom) * imageHeight / 2);
            centerY = Utils.clamp(centerY, limit, imageHeight - limit);
        }
        targetX = centerX;
        targetY = centerY;
        targetScale = scale;
    }

    /**
     * Moves to the frame time now; true while the move goes on.
     */
    public boolean calculate(long now) {
        if (startTime == NO_ANIMATION) return false;
        if (startTime == ANIMATION_START) startTime = now;
        // The move eases out (quartic). Example: halfway in time, rest is 0.5 and eased is 1 -
        // 0.0625 = 0.9375.
        float progress = Math.min(1f, (float) (now - startTime) / DURATION);
        float rest = 1f - progress;
        float eased = 1f - rest * rest * rest * rest;
        currentX = Math.round(startX + (targetX - startX) * eased);
        currentY = Math.round(startY + (targetY - startY) * eased);
        currentScale = startScale + (targetScale - startScale) * eased;
        // The last frame lands exactly on the target and returns false.
        if (progress >= 1f) startTime = NO_ANIMATION;
        return startTime != NO_ANIMATION;
    }

    public int getCenterX() {
        return currentX;
    }

    public int getCenterY() {
        return currentY;
    }

    public float getScale() {
        return currentScale;
    }

    /**
     * The normalised rectangle input in view coordinates, written to output.
     */
    public RectF mapRect(RectF input, RectF output) {
        float offsetX = view.getWidth() * 0.5f;
        float offsetY = view.getHeight() * 0.5f;
        float s = currentScale;
        // Each edge becomes a picture pixel minus the centre, times the scale, plus half the view,
        // so the centre point lands mid-view.
        output.set(offsetX + (input.left * view.imageWidth - currentX) * s,
                offsetY + (input.top * view.imageHeight - currentY) * s,
                offsetX + (input.right * view.imageWidth - currentX) * s,
                offsetY + (input.bottom * view.imageHeight - currentY) * s);
        return output;
    }

    /**
     * Turns a point in view coordinates into a normalised picture point (held within 0 to 1).
     */
    public void inverseMapPoint(PointF point) {
        float s = currentScale;
        // This is the inverse of mapRect. Points outside the picture are held at its edge.
        point.x = Utils.clamp(((point.x - view.getWidth() * 0.5f) / s + currentX)
                / view.imageWidth, 0f, 1f);
        point.y = Utils.clamp(((point.y - view.getHeight() * 0.5f) / s + currentY)
                / view.imageHeight, 0f, 1f);
    }
}
