package com.telsarel.photoeditor;

import android.graphics.RectF;

import java.nio.FloatBuffer;

/**
 * A linked GL program with the quad it draws, and, for the photo view, where the photo sits in the
 * view. Made by RendererUtils.createFilterContext (a filter pass) or createContext (the view).
 */
public class RendererUtils$RenderContext {
    /**
     * 0 when GL could not make a program.
     */
    public int program;
    int texSamplerHandle;
    int texCoordHandle;
    int posCoordHandle;
    /**
     * -1 when the fragment shader has no alpha uniform.
     */
    int alphaHandle;
    FloatBuffer texVertices;
    FloatBuffer posVertices;

    // View state, used only by the photo view's context.
    float alpha = 1.0f;
    /**
     * Set by setRect; while the view size is 0 or less, updateVertices leaves the quad where it
     * was.
     */
    int photoWidth;
    int photoHeight;
    int viewWidth;
    int viewHeight;
    /**
     * The part of the photo (in photo pixels) that is fitted into the view; it may reach outside
     * the photo.
     */
    final RectF region = new RectF();
    /**
     * Degrees, clockwise. flipX and flipY are degrees too; their cosine scales the photo, so 180
     * mirrors it.
     */
    float rotation;
    float flipX;
    float flipY;
}
