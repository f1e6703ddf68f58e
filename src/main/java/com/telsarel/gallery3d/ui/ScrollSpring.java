package com.telsarel.gallery3d.ui;

import android.os.SystemClock;

/**
 * A stretch that scrolling builds up and that springs back to rest by itself: pull adds to it (up
 * to 1), release takes from it, and between those it decays towards 0 as advance is called each
 * frame.
 */
class ScrollSpring {
    private static final float MAX_VALUE = 1.0F;
    /**
     * Time constant of the decay: after this many milliseconds about 37% of the stretch is left.
     */
    private static final float DECAY_TIME = 150F;
    private static final float REST_THRESHOLD = 0.001F;

    private float value;
    private long lastTime = -1;

    public void pull(float amount) {
        value = Math.min(MAX_VALUE, value + amount);
        lastTime = SystemClock.uptimeMillis();
    }

    public void release(float amount) {
        value = Math.max(0F, value - amount);
        lastTime = SystemClock.uptimeMillis();
    }

    /**
     * Lets the stretch decay for the time since the last call; true while it is not yet at rest.
     */
    public boolean advance() {
        // A stretch already at rest reports false without reading the clock.
        if (value == 0) return false;
        long now = SystemClock.uptimeMillis();
        // After reset there is no earlier frame, so the first advance only records the time.
        if (lastTime >= 0) {
            // Example: after 150 ms the stretch keeps e^-1, about 0.37 of itself; after 300 ms
            // about 0.14 is left.
            value *= (float) Math.exp(-(now - lastTime) / DECAY_TIME);
        }
        lastTime = now;
        // Small remains snap to 0, so advance returns false after a finite time.
        if (value < REST_THRESHOLD) {
            value = 0;
        }
        return value != 0;
    }

    public float getValue() {
        return value;
    }

    public void reset() {
        value = 0;
        lastTime = -1;
    }
}
