package com.telsarel.gallery3d.ui;

import android.graphics.Color;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The GLCanvas of a GLRootView, on GL11 fixed-function state. The matrix and alpha are kept here
 * and handed to GL before each draw: every shape is the unit square of one vertex buffer, scaled
 * and moved by the model-view matrix, and textures are mapped onto it through the texture matrix.
 * Colours and textures are premultiplied, so blending is ONE, ONE_MINUS_SRC_ALPHA.
 */
public class GLCanvasImpl implements GLCanvas {

    // Offsets (in vertices) of the shapes in the box buffer.
    private static final int OFFSET_FILL_RECT = 0;
    /**
     * Vertices 4 to 7 go round the square, the order a line loop needs. The fill's zigzag order
     * suits a strip.
     */
    private static final int OFFSET_DRAW_RECT = 4;
    /**
     * Both shapes are the unit square. loadShapeMatrix stretches it to the rectangle, so one
     * static buffer serves every fill, outline and texture.
     */
    private static final float[] BOX_COORDINATES = {
            0, 0, 1, 0, 0, 1, 1, 1,  // a triangle strip for fills and textures
            0, 0, 0, 1, 1, 1, 1, 0,  // a line loop for outlines
    };

    private final GL11 gl;
    private final float[] matrixValues = new float[16];
    /**
     * These are two 16-float matrices. Products are written to one half while the other is read,
     * because multiplyMM must not write over an input.
     */
    private final float[] tempMatrix = new float[32];
    private final float[] textureMatrix = new float[16];
    private final ArrayDeque<ConfigState> saveStack = new ArrayDeque<ConfigState>();
    /**
     * unloadTexture and deleteBuffer fill these lists from any thread, and the GL thread empties
     * them. This list's lock guards both.
     */
    private final ArrayList<Integer> unboundTextures = new ArrayList<Integer>();
    private final ArrayList<Integer> deleteBuffers = new ArrayList<Integer>();
    private final int[] tempIds = new int[1];

    private int boxBuffer;
    private float alpha = 1.0F;
    private long animationTime;

    // GL state as last set, so that unchanged state is not sent again.
    private boolean textureEnabled = true;
    /**
     * These start true to match the glEnable calls in initialize, so the cache and GL agree from
     * the start.
     */
    private boolean blendEnabled = true;
    /**
     * 1 is GL's default line width, so a first outline of width 1 sends nothing.
     */
    private float lineWidth = 1.0F;

    public GLCanvasImpl(GL11 gl) {
        this.gl = gl;
        initialize();
    }

    private void initialize() {
        // The size is 16 floats of 4 bytes each, 64 bytes in all.
        int size = BOX_COORDINATES.length * Float.SIZE / Byte.SIZE;
        // The buffer must be direct and in native order for GL to read it.
        FloatBuffer xyBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // position(0) makes the upload start at the first float.
        xyBuffer.put(BOX_COORDINATES, 0, BOX_COORDINATES.length).position(0);

        gl.glGenBuffers(1, tempIds, 0);
        boxBuffer = tempIds[0];
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, boxBuffer);
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, size, xyBuffer, GL11.GL_STATIC_DRAW);
        // Texture coordinates use the same unit-square values as the vertices. The texture matrix
        // maps them onto the texture's content.
        bindBoxPointers();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // With MODULATE, texels are multiplied by the current colour, which is how setTextureAlpha
        // fades textures.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        // Without a depth test, shapes cover each other in call order.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_BLEND);
        // Sources are premultiplied, so the source factor is ONE. SRC_ALPHA would apply alpha
        // twice.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClearColor(0, 0, 0, 0);
        gl.glClearStencil(0);
        // Texture rows are uploaded as 4-byte RGBA pixels.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
    }

    private void bindBoxPointers() {
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, boxBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
    }

    @Override
    public GL11 getGLInstance() {
        return gl;
    }

    /**
     * The projection maps x 0..width and y 0..height; the initial matrix flips y so that (0, 0) is
     * the top-left corner.
     */
    @Override
    public void setSize(int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Here GL's y grows up from the bottom. The flip in matrixValues turns it round.
        gl.glOrthof(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        float[] matrix = matrixValues;
        Matrix.setIdentityM(matrix, 0);
        // Example: with height 800, canvas y 0 maps to GL y 800 (top) and canvas y 800 maps to 0.
        Matrix.translateM(matrix, 0, 0, height, 0);
        Matrix.scaleM(matrix, 0, 1, -1, 1);
        // A new size starts at full alpha with an empty save stack. Saves still open are dropped.
        alpha = 1.0F;
        saveStack.clear();
    }

    @Override
    public void clearBuffer() {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public long currentAnimationTimeMillis() {
        return animationTime;
    }

    @Override
    public void setCurrentAnimationTimeMillis(long time) {
        animationTime = time;
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha outside 0 to 1 throws rather than being clamped, and multiplyAlpha inherits this.
        if (alpha < 0 || alpha > 1) {
            throw new IllegalArgumentException("alpha " + alpha);
        }
        this.alpha = alpha;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void multiplyAlpha(float alpha) {
        setAlpha(this.alpha * alpha);
    }

    @Override
    public void translate(float x, float y, float z) {
        Matrix.translateM(matrixValues, 0, x, y, z);
    }

    @Override
    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(matrixValues, 0, sx, sy, sz);
    }

    @Override
    public void rotate(float angle, float x, float y, float z) {
        // A zero angle skips the matrix work.
        if (angle == 0) {
            return;
        }
        float[] temp = tempMatrix;
        // The rotation is built in temp[0..15] and the product goes to temp[16..31], so no
        // multiplyMM input is overwritten.
        Matrix.setRotateM(temp, 0, angle, x, y, z);
        // The order is current matrix times rotation, so the rotation acts before the current
        // transform, as translateM and scaleM do.
        Matrix.multiplyMM(temp, 16, matrixValues, 0, temp, 0);
        System.arraycopy(temp, 16, matrixValues, 0, 16);
    }

    @Override
    public void multiplyMatrix(float[] matrix, int offset) {
        float[] temp = tempMatrix;
        // matrix is column-major. The product goes to tempMatrix and is copied back, so
        // matrixValues is never both input and result.
        Matrix.multiplyMM(temp, 0, matrixValues, 0, matrix, offset);
        System.arraycopy(temp, 0, matrixValues, 0, 16);
    }

    /**
     * Returns the depth of the save stack before this save.
     */
    @Override
    public int save(int saveFlags) {
        ConfigState config = new ConfigState();
        // Only the flagged parts are stored. Restore leaves the other parts as they are at that
        // time.
        config.saveFlags = saveFlags;
        if ((saveFlags & SAVE_FLAG_ALPHA) != 0) {
            config.alpha = alpha;
        }
        if ((saveFlags & SAVE_FLAG_MATRIX) != 0) {
            System.arraycopy(matrixValues, 0, config.matrix, 0, 16);
        }
        saveStack.push(config);
        // The first open save returns 0.
        return saveStack.size() - 1;
    }

    @Override
    public void restore() {
        if (saveStack.isEmpty()) {
            // A restore without a matching save throws instead of doing nothing.
            throw new IllegalStateException("restore without save");
        }
        ConfigState config = saveStack.pop();
        if ((config.saveFlags & SAVE_FLAG_ALPHA) != 0) {
            alpha = config.alpha;
        }
        if ((config.saveFlags & SAVE_FLAG_MATRIX) != 0) {
            System.arraycopy(config.matrix, 0, matrixValues, 0, 16);
        }
    }

    @Override
    public void drawRect(float x, float y, float width, float height, GLPaint paint) {
        setColorMode(paint.getColor());
        setLineWidth(paint.getLineWidth());
        loadShapeMatrix(x, y, width, height);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, OFFSET_DRAW_RECT, 4);
    }

    @Override
    public void fillRect(float x, float y, float width, float height, int color) {
        setColorMode(color);
        loadShapeMatrix(x, y, width, height);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4);
    }

    @Override
    public void drawTexture(BaseTexture texture, int x, int y, int width, int height) {
        drawTexture(texture, x, y, width, height, alpha);
    }

    /**
     * A texture that cannot be bound (its bitmap failed, or its upload waits for a later frame)
     * draws nothing.
     */
    @Override
    public void drawTexture(BaseTexture texture, int x, int y, int width, int height,
            float alpha) {
        // A zero or negative size draws nothing and neither binds nor uploads the texture.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (!bindTexture(texture)) {
            return;
        }
        // A texture with a border is blended even when it is marked opaque.
        setTextureAlpha(alpha, texture.isOpaque() && !texture.hasBorder());
        // The texture is padded to powers of two: only its top-left width x height part is
        // content, e.g. 100 of 128 texels gives u up to 0.78125. A border moves the content one
        // texel in.
        int border = texture.hasBorder() ? 1 : 0;
        setTextureMatrix((float) border / texture.getTextureWidth(),
                (float) border / texture.getTextureHeight(),
                (float) texture.getWidth() / texture.getTextureWidth(),
                (float) texture.getHeight() / texture.getTextureHeight());
        loadShapeMatrix(x, y, width, height);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4);
        // This leaves the texture matrix at identity for whatever draws next.
        resetTextureMatrix();
    }

    @Override
    public void drawMixed(BaseTexture texture, int toColor, float ratio, int x, int y,
            int width, int height) {
        // A ratio of 0 or less draws the colour alone, and 1 or more the texture alone, with no
        // mixing.
        if (ratio <= 0) {
            fillRect(x, y, width, height, toColor);
            return;
        }
        if (ratio >= 1) {
            drawTexture(texture, x, y, width, height);
            return;
        }
        // The colour is drawn in full and the texture over it at ratio of the alpha, so an opaque
        // texture ends up as texture * ratio + colour * (1 - ratio).
        fillRect(x, y, width, height, toColor);
        drawTexture(texture, x, y, width, height, alpha * ratio);
    }

    @Override
    public void drawMesh(BaseTexture texture, int x, int y, int xyBuffer, int uvBuffer,
            int indexBuffer, int indexCount) {
        if (!bindTexture(texture)) {
            return;
        }
        setTextureAlpha(alpha, texture.isOpaque() && !texture.hasBorder());
        // The mesh's texture coordinates already address the padded texture.
        resetTextureMatrix();
        // The mesh is only moved to (x, y), never scaled, so its vertices are in canvas units.
        loadMatrix(x, y);

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, xyBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        // Byte indices limit a mesh to vertices 0 to 255.
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, indexCount, GL10.GL_UNSIGNED_BYTE, 0);
        // The index buffer is unbound and the box pointers rebound, so later draws use the unit
        // square again.
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        bindBoxPointers();
    }

    @Override
    public boolean unloadTexture(BaseTexture texture) {
        synchronized (unboundTextures) {
            if (!texture.isLoaded(this)) {
                // A texture not loaded on this canvas queues nothing and returns false.
                return false;
            }
            unboundTextures.add(texture.id);
            return true;
        }
    }

    @Override
    public void deleteBuffer(int bufferId) {
        // This uses unboundTextures' lock, which guards both lists.
        synchronized (unboundTextures) {
            deleteBuffers.add(bufferId);
        }
    }

    @Override
    public void deleteRecycledResources() {
        // Ids queued from other threads while this runs wait on the lock and are freed on the next
        // call.
        synchronized (unboundTextures) {
            if (!unboundTextures.isEmpty()) {
                int[] ids = toArray(unboundTextures);
                gl.glDeleteTextures(ids.length, ids, 0);
                unboundTextures.clear();
            }
            if (!deleteBuffers.isEmpty()) {
                int[] ids = toArray(deleteBuffers);
                gl.glDeleteBuffers(ids.length, ids, 0);
                deleteBuffers.clear();
            }
        }
    }

    private static int[] toArray(ArrayList<Integer> list) {
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * Uploads the texture if it is not on this canvas yet, and binds it.
     */
    private boolean bindTexture(BaseTexture texture) {
        // A false result leaves GL's texture state unchanged, and the caller draws nothing.
        if (!texture.onBind(this)) {
            return false;
        }
        enableTexture(true);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
        return true;
    }

    private void enableTexture(boolean enabled) {
        // The cached flags skip redundant GL calls. A change made straight on GL without these
        // methods puts them out of step.
        if (textureEnabled == enabled) return;
        textureEnabled = enabled;
        if (enabled) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    private void enableBlending(boolean enabled) {
        if (blendEnabled == enabled) return;
        blendEnabled = enabled;
        if (enabled) {
            gl.glEnable(GL10.GL_BLEND);
        } else {
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    private void setLineWidth(float width) {
        if (lineWidth == width) return;
        lineWidth = width;
        gl.glLineWidth(width);
    }

    /**
     * Untextured drawing in the colour, premultiplied and scaled by the canvas alpha.
     */
    private void setColorMode(int color) {
        enableTexture(false);
        // The unsigned shift gives 0 to 255. Example: alpha byte 128 at canvas alpha 0.5 gives 128
        // * 0.5 / 255 ≈ 0.25.
        float prealpha = (color >>> 24) * alpha / 255F;
        // Blending is off only for a fully opaque colour at full canvas alpha.
        enableBlending(prealpha < 1F);
        // Red, green and blue are premultiplied by the final alpha, to match the ONE,
        // ONE_MINUS_SRC_ALPHA blend.
        gl.glColor4f(Color.red(color) * prealpha / 255F, Color.green(color) * prealpha / 255F,
                Color.blue(color) * prealpha / 255F, prealpha);
    }

    /**
     * With GL_MODULATE the texel is multiplied by this colour, so all four channels carry the
     * alpha of a premultiplied texture.
     */
    private void setTextureAlpha(float alpha, boolean opaque) {
        // An opaque texture at alpha 0.95 or more draws without blending, but its colour is still
        // scaled by alpha.
        enableBlending(!opaque || alpha < 0.95F);
        gl.glColor4f(alpha, alpha, alpha, alpha);
    }

    /**
     * Maps the unit square onto the texture region that starts at (offsetU, offsetV) and spans
     * (scaleU, scaleV).
     */
    private void setTextureMatrix(float offsetU, float offsetV, float scaleU, float scaleV) {
        float[] matrix = textureMatrix;
        Matrix.setIdentityM(matrix, 0);
        // In column-major order, entries 0 and 5 scale u and v, and 12 and 13 move them. Example:
        // 100 of 128 texels with a border gives offset 1/128 and scale 100/128.
        matrix[0] = scaleU;
        matrix[5] = scaleV;
        matrix[12] = offsetU;
        matrix[13] = offsetV;
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadMatrixf(matrix, 0);
        // This goes back to MODELVIEW, which every other draw loads its matrix into.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    private void resetTextureMatrix() {
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Loads the current matrix moved to (x, y) and scaled to (width, height), which turns the unit
     * square of the box buffer into the rectangle.
     */
    private void loadShapeMatrix(float x, float y, float width, float height) {
        float[] temp = tempMatrix;
        System.arraycopy(matrixValues, 0, temp, 0, 16);
        // The translate comes before the scale, so the square's (1, 1) corner lands at (x + width,
        // y + height).
        Matrix.translateM(temp, 0, x, y, 0);
        Matrix.scaleM(temp, 0, width, height, 1);
        // GL's model-view matrix is replaced on every draw. The canvas matrix itself lives only in
        // matrixValues.
        gl.glLoadMatrixf(temp, 0);
    }

    private void loadMatrix(float x, float y) {
        float[] temp = tempMatrix;
        System.arraycopy(matrixValues, 0, temp, 0, 16);
        Matrix.translateM(temp, 0, x, y, 0);
        gl.glLoadMatrixf(temp, 0);
    }

    private static class ConfigState {
        int saveFlags;
        float alpha;
        /**
         * Saved states are copied in, so later matrix changes do not alter them.
         */
        final float[] matrix = new float[16];
    }
}
