/*
 * Keeps a view's pan and zoom as the content point at the view center plus a scale, and moves them
 * from a start to a target over time. Public calls such as scrollBy, zoomTo, startFling,
 * snapToEdge and resetScale work out a target and pass it to animateTo. animateTo records the
 * start, stamps the clock and runs the first frame. updateAnimation then advances each frame,
 * eases by mode and reports the position to view.onPositionChanged. When a run ends, the following
 * updateAnimation call may start a bounce back inside the bounds through clampPosition. Bounds and
 * minScale depend on setViewSize and setContentSize having supplied both sizes.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.RectF;
import android.os.SystemClock;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * Holds the pan and zoom of a GLView as posX, posY (the content point shown at the view center)
 * and scale. It animates from a start to a target and pushes every frame to view.onPositionChanged.
 */
public class HorizonScrollController
{
    // mode
    private static final int UNKNOWN = 0;
    /**
     * Each mode picks an easing curve in updateAnimation, and every mode except FLING picks its
     * duration from scrollDurations by index.
     */
    private static final int SPRING_ANIMATION = 1;
    private static final int BOUNCE_ANIMATION = 2;
    private static final int LINEAR_ANIMATION = 3;
    private static final int STEP_ANIMATION = 4;
    private static final int FLING_ANIMATION = 5;

    /**
     * Indexed by mode. UNKNOWN is 0 ms, so a drag lands at once; SPRING is 50, BOUNCE 600, LINEAR
     * 400 and STEP 300. The FLING slot is never read, because startFling sets duration from the
     * scroller.
     */
    private static final int[] scrollDurations = {
            0, 50, 600, 400, 300, 0
    };

    private GLView view;
    private FlingScroller flinger;

    private long animStartTime = -1; // -1 = inactive, -2 = finished normally, >=0 running
    /**
     * Length of the run in milliseconds. Zero makes progress jump straight to 1 in
     * updateAnimation.
     */
    private float duration;
    private int mode;

    // current display position
    private int posX;
    private int posY;
    private float scale;

    // start position
    private int startX;
    private int startY;
    private float startScale;

    // target (final) position
    private int targetX;
    private int targetY;
    private float targetScale;

    // scale pivot point (only used in setContentSize)
    private int pivotX;
    private int pivotY;

    // Bounds
    private float minScale;
    private float maxScale = 4.0f;
    private int minX;
    private int maxX;
    private int minVertical;
    private int maxVertical;
    
    private boolean locked;

    private int contentWidth;
    private int contentHeight;
    private int viewWidth;
    private int viewHeight;

    /**
     * Stays true until a non-zero content size arrives. While it is true, the content size mirrors
     * the view size at scale 1.
     */
    private boolean autoFit = true;
    /**
     * Reused by computeBounds, which returns this same RectF on every call, so a caller that keeps
     * a result must copy it.
     */
    private RectF bounds = new RectF();
    private float[] corners = new float[8];

    public HorizonScrollController(GLView view) {
        this.view = view;
        this.flinger = new FlingScroller();
    }

    // Converts from client coordinate to scaled coordinate.
    private static int toScaledCoordinate(int clientCoordinate,
            int clientLength, int scaledLength, float scale) {
        // The offset from the center is divided by scale around the new center. For example, with
        // clientLength 1000, scaledLength 2000, scale 0.5 and coordinate 600, the result is 1000 +
        // 100 / 0.5 = 1200.
        return (int) Math.round(scaledLength / 2f + (clientCoordinate - clientLength / 2f) / scale);
    }

    /**
     * Position comes from the flinger at the eased progress. Scale is left unchanged during a
     * fling.
     */
    private void stepFling(float progress) {
        flinger.computeScrollOffset(progress);

        int oldX = posX;
        int oldY = posY;
        posX = flinger.getCurrX();
        posY = flinger.getCurrY();
    }

    /**
     * Screen pixels are divided by scale, so at scale 2 a dx of 100 moves 50 content units.
     * Starting from getDisplayX makes repeated calls during a linear run add to the pending
     * target.
     */
    private void animateBy(float dx, float dy, int mode) {
        // Convert the delta from the screen coordinate to the position
        // coordinate
        int targetX = getDisplayX() + Math.round(dx / scale);
        int targetY = getDisplayY() + Math.round(dy / scale);
        animateTo(targetX, targetY, scale, mode);
    }

    private void animateTo(int targetX, int targetY, float targetScale,
            int mode) {
        // A target equal to the current state starts nothing and leaves animStartTime as it was.
        if ((targetX == posX) && (targetY == posY) && (targetScale == scale)) {
            return;
        }
        this.startX = posX;
        this.startY = posY;
        this.startScale = scale;
        this.targetX = targetX;
        this.targetY = targetY;
        // Scale may overshoot to 0.6x minScale and 1.4x maxScale; for minScale 0.5 the floor is
        // 0.3. The later clampPosition bounces it back into range.
        this.targetScale = Utils.clamp(targetScale, minScale * 0.6f, maxScale * 1.4f);

        // Center the target vertically if the content fits in the view
        // height.
        if (Math.floor(contentHeight * this.targetScale) <= viewHeight) {
            this.targetY = contentHeight / 2;
        }

        animStartTime = SystemClock.uptimeMillis();
        this.mode = mode;

        // For FLING, startFling has already set duration from the scroller before calling here.
        if (this.mode != FLING_ANIMATION) {
            duration = scrollDurations[this.mode];
        }

        // Runs the first frame at once. With duration 0, as in UNKNOWN, this lands on the target
        // and marks the run finished (-2).
        if (updateAnimation()) {
            view.invalidate();
        }
    }

    /**
     * Interpolates in screen space (position times scale) and then divides by the current scale,
     * so the on-screen offset moves evenly. For example, startX 100 at scale 1 to targetX 100 at
     * scale 2: at progress 0.5, x is 150 and scale is 1.5, which gives posX 100.
     */
    private void interpolate(float progress) {
        float x = startX * startScale;
        x += (targetX * targetScale - x) * progress;

        float y = startY * startScale;
        y += (targetY * targetScale - y) * progress;

        scale = startScale + (targetScale - startScale) * progress;

        posX = Math.round(x / scale);
        posY = Math.round(y / scale);
    }

    private static boolean nearlyEqual(float a, float b) {
        float diff = a - b;
        if (diff < 0)
            diff = -diff;
        return diff < 0.02f;
    }

    // Update Min and Max X, Y
    // scale should be updated before calling this.
    private void updateBounds(float scale) {
        // minX is half the view width in content units. With viewWidth 1000 and scale 2, minX is
        // 250, and with contentWidth 2000, maxX is 1750.
        minX = (int) Math.ceil(viewWidth / (2 * scale));
        maxX = contentWidth - minX;
        minVertical = (int) Math.ceil(viewHeight / (2 * scale));
        maxVertical = contentHeight - minVertical;

        // Center vertically if content fits in screen
        if (Math.floor(contentHeight * scale) <= viewHeight) {
            minVertical = maxVertical = contentHeight / 2;
        }

        // Center horizontally if content fits in screen
        if (Math.floor(contentWidth * scale) <= viewWidth) {
            minX = maxX = contentWidth / 2;
        }
    }

    /**
     * Settles only when idle and not locked. After a drag (UNKNOWN) or a bounce, it waits while
     * the view still has a pending update. It returns whether a bounce was started.
     */
    private boolean settleIfNeeded() {
        if (animStartTime != -1)
            return false;
        if (locked)
            return false;
        if (mode == UNKNOWN || mode == BOUNCE_ANIMATION) {
            if (view.hasPendingUpdate())
                return false;
        }
        return clampPosition();
    }

    /**
     * During a bounce or fling, new scrolls count from the current position rather than the moving
     * target.
     */
    private boolean isAtRest() {
        return (animStartTime == -1) || (mode == BOUNCE_ANIMATION)
                || (mode == FLING_ANIMATION);
    }

    private int getDisplayX() {
        return isAtRest() ? posX : targetX;
    }

    private int getDisplayY() {
        return isAtRest() ? posY : targetY;
    }

    /**
     * Freezes at the current position with no final jump and no settle.
     */
    public void cancelAnimation() {
        animStartTime = -1;
    }

    /**
     * Vertical is always clamped. Horizontal may pass minX or maxX only when overMin or overMax
     * allows it. Mode UNKNOWN has duration 0, so the move applies within this call.
     */
    public void scrollBy(float dx, float dy, boolean overMax, boolean overMin) {
        // Convert the delta from the screen coordinate to the position
        // coordinate
        int targetX = getDisplayX() + Math.round(dx / scale);
        int targetY = getDisplayY() + Math.round(dy / scale);
        updateBounds(scale);
        targetY = Utils.clamp(targetY, minVertical, maxVertical);

        if (!overMin && targetX < minX) {
            int delta = Math.round((minX - targetX) * scale);
            targetX = minX;
        } else if (!overMax && targetX > maxX) {
            int delta = Math.round((targetX - maxX) * scale);
            targetX = maxX;
        }
        animateTo(targetX, targetY, scale, UNKNOWN);

    }
    
    /**
     * Jumps the position to a horizontal edge and then slides linearly to the center over 400 ms.
     */
    public void snapToEdge(int direction) {
        // direction 2 starts from the left edge, any other from the right edge
        startX = Math.round((direction == 2) ? 0 : contentWidth);
        startY = Math.round(contentHeight / 2f);
        posX = startX;
        posY = startY;
        animateTo(contentWidth / 2, contentHeight / 2, scale, LINEAR_ANIMATION);
    }

    public void setContentSize(int contentWidth, int contentHeight) {

        // The positions are rescaled so that the same pixel of the content
        // stays at the same place on the screen.
        if ((contentWidth == 0) || (contentHeight == 0)) {
            autoFit = true;
            this.contentWidth = this.viewWidth;
            this.contentHeight = this.viewHeight;
            posX = this.contentWidth / 2;
            posY = this.contentHeight / 2;
            scale = 1.0f;
            minScale = 1.0f;
            view.onPositionChanged(posX, posY, scale);
            return;
        }
        autoFit = false;

        // clientScale is the factor that fits the old content size into the new one. For old
        // 1000x800 and new 2000x1000, it is min(0.5, 0.8) = 0.5. Every stored position below is
        // mapped with it.
        float clientScale = Math.min((float) this.contentWidth / contentWidth,
                (float) this.contentHeight / contentHeight);

        posX = toScaledCoordinate(posX, this.contentWidth, contentWidth,
                clientScale);
        posY = toScaledCoordinate(posY, this.contentHeight, contentHeight,
                clientScale);

        scale *= clientScale;

        startX = toScaledCoordinate(startX, this.contentWidth, contentWidth,
                clientScale);
        startY = toScaledCoordinate(startY, this.contentHeight, contentHeight,
                clientScale);

        startScale *= clientScale;

        targetX = toScaledCoordinate(targetX, this.contentWidth, contentWidth,
                clientScale);
        targetY = toScaledCoordinate(targetY, this.contentHeight,
                contentHeight, clientScale);

        targetScale *= clientScale;

        pivotX = toScaledCoordinate(pivotX, this.contentWidth, contentWidth,
                clientScale);
        pivotY = toScaledCoordinate(pivotY, this.contentHeight, contentHeight,
                clientScale);

        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        minScale = computeMinScale(contentWidth, contentHeight);

        // initialize the position value.
        PositionRepository$Position pos = view.getAnchorPosition();
        if (pos != null) {
            float targetScale = 240f
                    / Math.max(contentWidth, contentHeight);
            posX = contentWidth / 2
                    + Math.round((viewWidth / 2f - pos.x) / targetScale);
            posY = contentHeight
                    / 2
                    + Math.round((viewHeight / 2f - pos.y - GalleryUtils.getPixelDensity()
                            * 80f)
                            / targetScale);
            scale = targetScale;
            view.enterLockedState();
            clampPosition();
        } else if (animStartTime == -1) {
            scale = Utils.clamp(scale, minScale, maxScale);
        }
        view.onPositionChanged(posX, posY, scale);
    }

    public boolean startFling(float velocityX, float velocityY) {
        // Reject the fling if the content is not scrollable.
        if (contentWidth * scale <= viewWidth
                && contentHeight * scale <= viewHeight) {
            return false;
        }
        updateBounds(scale);
        // Velocity is divided by scale into content units and negated, because a finger moving
        // right moves the view point left.
        flinger.fling(posX, posY, Math.round(-velocityX / scale), Math.round(-velocityY / scale),
                minX, maxX, minVertical, maxVertical);

        int targetX = flinger.getFinalX();
        int targetY = flinger.getFinalY();
        duration = flinger.getDuration();

        animateTo(targetX, targetY, scale, FLING_ANIMATION);
        return true;
    }

    public float computeMinScale(int contentWidth, int contentHeight) {
        // We also limit the minScale to be at most 4.
        return Math.min(4.0f, Math.min((float) viewWidth / contentWidth,
                (float) viewHeight / contentHeight));
    }

    /**
     * Jumps straight to the target without calling onPositionChanged and without settling.
     */
    public void finishAnimation() {
        if (animStartTime == -1)
            return;
        animStartTime = -1;
        posX = targetX;
        posY = targetY;
        scale = targetScale;
    }

    public void scrollToX(int offsetXDelta) {
        animateBy(offsetXDelta, 0, LINEAR_ANIMATION);
    }
    
    public void setViewSize(int width, int height) {
        // first is true when the view had no size before, so the content starts centered and fully
        // fitted.
        boolean first = (viewWidth == 0 || viewHeight == 0);
        this.viewWidth = width;
        this.viewHeight = height;
        if (autoFit) {
            this.contentWidth = width;
            this.contentHeight = height;
            posX = this.contentWidth / 2;
            posY = this.contentHeight / 2;
            scale = 1.0f;
            minScale = 1.0f;
            view.onPositionChanged(posX, posY, scale);
        } else {
            // Captured before minScale changes, so content that was fully zoomed out stays fully
            // zoomed out after a resize.
            final boolean atMin = (scale == minScale);
            minScale = computeMinScale(contentWidth, contentHeight);
            if (first || scale < minScale || atMin) {
                posX = contentWidth / 2;
                posY = contentHeight / 2;
                scale = minScale;
                view.onPositionChanged(posX, posY, scale);
            }
        }
    }

    public boolean isAtMinScale() {
        return nearlyEqual(scale, minScale);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms to targetScale (at most maxScale), bringing the content point under the view point
     * (x, y) to the center as far as the bounds allow.
     */
    public void zoomTo(float x, float y, float targetScale) {
        targetScale = Math.min(targetScale, maxScale);
        // Maps the view point to a content point at the current scale. The bounds are computed for
        // the new scale, so the clamp matches the coming zoom.
        int tx = Math.round((x - viewWidth / 2f) / scale + posX);
        int ty = Math.round((y - viewHeight / 2f) / scale + posY);
        updateBounds(targetScale);
        animateTo(Utils.clamp(tx, minX, maxX), Utils.clamp(ty, minVertical, maxVertical),
                targetScale, LINEAR_ANIMATION);
    }

    /**
     * Zooms back out to the whole content, centered.
     */
    public void resetScale() {
        animateTo(contentWidth / 2, contentHeight / 2, minScale, LINEAR_ANIMATION);
    }

    public void reclamp() {
        clampPosition();
    }

    /**
     * Returns true when a frame was produced or a settle bounce began. A value of -2 means the
     * last frame was already shown. This call clears it and then either tells a busy view the run
     * is done or settles.
     */
    public boolean updateAnimation() {
        if (animStartTime == -1)
            return false;
        if (animStartTime == -2) {
            animStartTime = -1;
            if (view.isBusy()) {
                view.onAnimationDone();
                return false;
            }
            return settleIfNeeded();
        }

        float progress;
        long now = SystemClock.uptimeMillis();
        if (duration == 0)
            progress = 1f;
        else
            progress = (now - animStartTime) / duration;
        if (progress >= 1f) {
            posX = targetX;
            posY = targetY;
            scale = targetScale;
            animStartTime = -2;
        } else {
            // UNKNOWN and FLING keep progress linear, SPRING uses a quadratic ease-out, and the
            // rest use a quintic ease-out. At 0.5, SPRING gives 0.75 and quintic gives 0.96875.
            // For FLING, the flinger applies its own curve to this value.
            float distiance = 1 - progress;
            switch (mode) {
            case UNKNOWN:
            case FLING_ANIMATION:
                progress = 1 - distiance;
                break;

            case SPRING_ANIMATION:
                progress = 1 - distiance * distiance;
                break;

            case BOUNCE_ANIMATION:
            case LINEAR_ANIMATION:
            case STEP_ANIMATION:
                progress = 1 - distiance * distiance * distiance * distiance
                        * distiance;
                break;
            }
            if (mode == FLING_ANIMATION) {
                stepFling(progress);
            } else {
                interpolate(progress);
            }
        }
        view.onPositionChanged(posX, posY, scale);
        return true;
    }

    /**
     * Clamps the scale into [minScale, maxScale], computes bounds at that scale and clamps the
     * position into them. Any change starts a 600 ms BOUNCE. Returns whether it did.
     */
    public boolean clampPosition() {
        float scale = this.scale;
        boolean clamped = false;

        if (this.scale < minScale || this.scale > maxScale) {
            scale = Utils.clamp(this.scale, minScale, maxScale);
            clamped = true;
        }

        updateBounds(scale);
        int x = Utils.clamp(posX, minX, maxX);
        int y = Utils.clamp(posY, minVertical, maxVertical);

        if ((posX != x) || (posY != y) || (this.scale != scale)) {
            clamped = true;
        }

        if (clamped) {
            animateTo(x, y, scale, BOUNCE_ANIMATION);
        }

        return clamped;
    }
    // This computes the bounds of current scaled/moved bit-map.
    public RectF computeBounds() {
        // corners holds the four content corners as x,y pairs relative to the center point. Each
        // is scaled and shifted by the view center, then min/max gives the on-screen rectangle.
        corners[0] = corners[4] = -posX;
        corners[1] = corners[3] = -posY;
        corners[2] = corners[6] = contentWidth - posX;
        corners[5] = corners[7] = contentHeight - posY;
        bounds.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // compute the result rectangle.
        float s = this.scale;
        // Integer halves, so an odd view size rounds down.
        float cx = viewWidth / 2;
        float cy = viewHeight / 2;
        for (int i = 0; i < 4; ++i) {
            float x = corners[i + i] * s + cx;
            float y = corners[i + i + 1] * s + cy;
            if (x < bounds.left)
                bounds.left = x;
            if (x > bounds.right)
                bounds.right = x;
            if (y < bounds.top)
                bounds.top = y;
            if (y > bounds.bottom)
                bounds.bottom = y;
        }
        return bounds;
    }

    public boolean isAtLeftEdge() {
        // Refreshes the bounds for the current scale, which also updates the shared minX and maxX
        // fields.
        updateBounds(scale);
        return posX <= minX;
    }

    public boolean isAtRightEdge() {
        updateBounds(scale);
        return posX >= maxX;
	}
}
