package com.telsarel.gallery3d.ui;

/**
 * Colour and line width for the outlines and fills a GLCanvas draws. The colour is ARGB, not
 * premultiplied; the canvas applies its own alpha on top of it.
 */
public class GLPaint {
    /**
     * Zero until setColor, which in ARGB is fully transparent.
     */
    private int color;
    /**
     * A paint whose width is never set draws one-pixel lines.
     */
    private float lineWidth = 1.0F;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Width in pixels of the lines drawRect draws; zero or less is not allowed.
     */
    public void setLineWidth(float width) {
        if (width <= 0) {
            throw new IllegalArgumentException("line width " + width);
        }
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
