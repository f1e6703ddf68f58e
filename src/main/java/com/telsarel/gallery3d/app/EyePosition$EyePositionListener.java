package com.telsarel.gallery3d.app;

/**
 * Told where the viewer's eye is, in pixels from the centre of the screen: x and y across it and
 * z in front of it (negative).
 */
public interface EyePosition$EyePositionListener {
    /**
     * This is called on resume, on reset, and on each gyroscope event after the first.
     */
    void onEyePositionChanged(float x, float y, float z);
}
