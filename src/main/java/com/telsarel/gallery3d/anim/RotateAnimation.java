package com.telsarel.gallery3d.anim;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once around a pivot in its plane, clockwise or (reverse) counter-clockwise, and
 * tells a listener the interpolated time of each frame, e.g. to change the view's picture
 * halfway.
 */
public class RotateAnimation extends Animation {
    /**
     * In milliseconds. A later setDuration call overrides it.
     */
    private static final int DURATION = 500;

    private final float pivotX;
    private final float pivotY;
    private final boolean reverse;
    private RotateAnimation$InterpolatedTimeListener listener;

    /**
     * The pivot is in the view's own pixels, e.g. its centre.
     */
    public RotateAnimation(float pivotX, float pivotY, boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        setDuration(DURATION);
    }

    public void setInterpolatedTimeListener(RotateAnimation$InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    /**
     * A whole turn, so the view ends upright where it started.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The listener hears the time before this frame's matrix is set.
        if (listener != null) {
            listener.onInterpolatedTime(interpolatedTime);
        }
        // E.g. interpolatedTime 0.5 gives 180 degrees, or -180 (counter-clockwise) with reverse.
        float degrees = 360F * interpolatedTime;
        if (reverse) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // setRotate replaces the whole matrix, so any earlier transform in t's matrix is dropped.
        matrix.setRotate(degrees, pivotX, pivotY);
    }
}
