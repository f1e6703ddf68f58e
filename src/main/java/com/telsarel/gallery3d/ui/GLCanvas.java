package com.telsarel.gallery3d.ui;

import javax.microedition.khronos.opengles.GL11;

/**
 * What the GL views draw through: a 2D canvas on top of GL11 with y growing downwards from the
 * top-left corner, a matrix and alpha that save/restore keep, solid fills and outlines, and
 * textures. All calls run on the GL thread, inside a frame of the GLRootView.
 */
public interface GLCanvas {

    /**
     * Flags for save(int): what the matching restore() puts back.
     */
    int SAVE_FLAG_ALL = 0xFFFFFFFF;
    /**
     * Flags can be or'ed together. SAVE_FLAG_ALL sets every bit, so its restore puts back both
     * alpha and matrix.
     */
    int SAVE_FLAG_ALPHA = 0x01;
    int SAVE_FLAG_MATRIX = 0x04;

    /**
     * The GL the canvas draws with, for the views that set GL state of their own (stencil).
     */
    GL11 getGLInstance();

    /**
     * Size of the surface in pixels; sets the viewport and the projection and resets the matrix
     * and alpha.
     */
    void setSize(int width, int height);

    /**
     * Clears the colour buffer to transparent black.
     */
    void clearBuffer();

    /**
     * The time the current frame is drawn for; animations read it so that every view of one
     * frame moves to the same instant.
     */
    long currentAnimationTimeMillis();

    /**
     * currentAnimationTimeMillis returns this value until it is set again.
     */
    void setCurrentAnimationTimeMillis(long time);

    /**
     * Opacity from 0 to 1 applied to everything drawn after.
     */
    void setAlpha(float alpha);

    float getAlpha();

    /**
     * This multiplies the current alpha. The product must stay within 0 to 1, as for setAlpha.
     */
    void multiplyAlpha(float alpha);

    /**
     * Like scale, rotate and multiplyMatrix, this changes only what is drawn after it.
     */
    void translate(float x, float y, float z);

    void scale(float sx, float sy, float sz);

    /**
     * Rotates by angle degrees about the axis (x, y, z).
     */
    void rotate(float angle, float x, float y, float z);

    /**
     * Multiplies the current matrix by the 4x4 column-major matrix at offset in mMatrix.
     */
    void multiplyMatrix(float[] matrix, int offset);

    /**
     * Each save needs exactly one restore. A restore puts back only what its flags saved.
     */
    int save(int saveFlags);

    void restore();

    /**
     * Outline of the rectangle with the paint's colour and line width.
     */
    void drawRect(float x, float y, float width, float height, GLPaint paint);

    /**
     * color is ARGB. Its alpha is combined with the canvas alpha.
     */
    void fillRect(float x, float y, float width, float height, int color);

    /**
     * This draws at the canvas's current alpha.
     */
    void drawTexture(BaseTexture texture, int x, int y, int width, int height);

    void drawTexture(BaseTexture texture, int x, int y, int width, int height, float alpha);

    /**
     * Draws the texture over a fill of toColor, the texture weighted by ratio (0 shows only the
     * colour, 1 only the texture).
     */
    void drawMixed(BaseTexture texture, int toColor, float ratio, int x, int y, int width,
            int height);

    /**
     * Draws the texture through a triangle strip whose vertices, texture coordinates and byte
     * indices are in the given GL buffers, with the mesh origin at (x, y).
     */
    void drawMesh(BaseTexture texture, int x, int y, int xyBuffer, int uvBuffer,
            int indexBuffer, int indexCount);

    /**
     * Frees the texture's GL texture at the start of the next frame; safe from any thread.
     */
    boolean unloadTexture(BaseTexture texture);

    /**
     * Frees a GL buffer (from glGenBuffers) at the start of the next frame; safe from any thread.
     */
    void deleteBuffer(int bufferId);

    /**
     * Frees what unloadTexture and deleteBuffer queued; the GLRootView calls it before a frame.
     */
    void deleteRecycledResources();
}
