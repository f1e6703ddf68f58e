package com.telsarel.gallery3d.ui;

/**
 * Something that draws itself on a GLCanvas at a position, at its own size or stretched to a
 * given one.
 */
public interface Texture {

    int getWidth();

    int getHeight();

    /**
     * Drawn at its own getWidth() by getHeight() size.
     */
    void draw(GLCanvas canvas, int x, int y);

    /**
     * Stretched or shrunk to width by height.
     */
    void draw(GLCanvas canvas, int x, int y, int width, int height);

    /**
     * True when every pixel drawn is fully opaque, so nothing behind needs blending.
     */
    boolean isOpaque();
}
