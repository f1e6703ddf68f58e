package com.telsarel.gallery3d.anim;

/**
 * Told the interpolated time (0 to 1) of each frame of a RotateAnimation.
 */
public interface RotateAnimation$InterpolatedTimeListener {
    /**
     * Called from inside applyTransformation, before that frame's rotation is set.
     */
    void onInterpolatedTime(float interpolatedTime);
}
