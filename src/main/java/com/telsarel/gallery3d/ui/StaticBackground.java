package com.telsarel.gallery3d.ui;

import android.content.Context;

/**
 * The plain backdrop of a page: fills its bounds with one opaque colour, below the views added
 * after it.
 */
public class StaticBackground extends GLView {
    private static final int BACKGROUND_COLOR = 0xFF000000;

    /**
     * The context is not kept; the background needs nothing from it.
     */
    public StaticBackground(Context context) {
    }

    @Override
    protected void renderBackground(GLCanvas canvas) {
        // The colour's alpha byte is FF, so the fill hides whatever was drawn behind this view.
        canvas.fillRect(0, 0, getWidth(), getHeight(), BACKGROUND_COLOR);
    }
}
