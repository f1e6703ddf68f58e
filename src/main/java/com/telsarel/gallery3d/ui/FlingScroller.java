package com.telsarel.gallery3d.ui;

/**
 * The path of a fling: from a start point at a velocity, slowing down at a constant rate until it
 * stops, within bounds. fling sets it up; computeScrollOffset places the current point for a
 * progress from 0 to 1 of getDuration.
 */
class FlingScroller {
    /**
     * Deceleration in pixels per second squared.
     */
    private static final float DECELERATION = 2500F;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int currX;
    private int currY;
    private int duration;

    /**
     * Velocities are in pixels per second; the final point is clamped to the bounds.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY) {
        this.startX = currX = startX;
        this.startY = currY = startY;
        double speed = Math.hypot(velocityX, velocityY);
        // With no speed the point stays where it is, clamped to the bounds, and the duration is 0.
        if (speed == 0) {
            finalX = clamp(startX, minX, maxX);
            finalY = clamp(startY, minY, maxY);
            duration = 0;
            return;
        }
        // Stops after speed / deceleration seconds, having gone speed^2 / (2 * deceleration).
        duration = (int) Math.round(1000 * speed / DECELERATION);
        // Example: 2500 px/s gives 1000 ms and 1250 px.
        double distance = speed * speed / (2 * DECELERATION);
        // The distance is split along the velocity's direction. Clamping shortens the path but
        // keeps the duration, so a clamped fling covers less ground in the same time.
        finalX = clamp((int) Math.round(startX + distance * velocityX / speed), minX, maxX);
        finalY = clamp((int) Math.round(startY + distance * velocityY / speed), minY, maxY);
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Under constant deceleration the distance covered after a fraction p of the time is
     * p * (2 - p) of the whole, e.g. three quarters of it at p = 0.5.
     */
    public void computeScrollOffset(float progress) {
        // Progress outside 0 to 1 is held at the ends, so 1 and beyond give the final point.
        progress = Math.min(1F, Math.max(0F, progress));
        float fraction = progress * (2 - progress);
        // Rounding is applied to the distance from the start, so progress 0 gives exactly the
        // start.
        currX = startX + Math.round(fraction * (finalX - startX));
        currY = startY + Math.round(fraction * (finalY - startY));
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public int getFinalX() {
        return finalX;
    }

    public int getFinalY() {
        return finalY;
    }

    /**
     * Milliseconds the fling takes.
     */
    public int getDuration() {
        return duration;
    }
}
