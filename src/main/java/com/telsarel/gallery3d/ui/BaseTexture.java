package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A texture whose pixels come from a bitmap that the subclass renders on demand (renderBitmap).
 * The bitmap is uploaded to the canvas the first time the texture is drawn there and handed back
 * (recycleBitmap) once GL holds it; invalidateContent makes the next draw upload it again. The GL
 * texture is padded to powers of two, with the content in its top-left corner.
 */
public abstract class BaseTexture implements Texture {

    protected static final int STATE_UNLOADED = 0;
    protected static final int STATE_LOADED = 1;
    /**
     * Set when renderBitmap gave no bitmap; onBind then never tries again until recycle resets the
     * state.
     */
    protected static final int STATE_ERROR = -1;

    /**
     * Throttled textures upload at most this many per frame; the rest wait for later frames.
     */
    private static final int UPLOAD_LIMIT = 100;
    /**
     * One count shared by all textures.
     */
    private static int uploadedCount;

    /**
     * Per thread, so only the thread running finalize sees inFinalizer as true.
     */
    private static final ThreadLocal<Boolean> IN_FINALIZER = new ThreadLocal<Boolean>();

    /**
     * The GL texture name, valid while the state is STATE_LOADED on the canvas of canvasRef.
     */
    protected int id;
    protected int state = STATE_UNLOADED;

    /**
     * Size of the content; -1 until known (setSize, or from the first bitmap).
     */
    protected int width = -1;
    protected int height = -1;

    private int textureWidth;
    private int textureHeight;

    /**
     * The canvas the texture is uploaded to; a texture on another canvas (a new surface) is not
     * loaded there.
     */
    protected WeakReference canvasRef;

    private Bitmap bitmap;
    private boolean contentValid = true;
    private boolean opaque = true;
    private boolean throttled = false;

    protected BaseTexture() {
        this(false);
    }

    /**
     * A border texture keeps a one-pixel transparent frame around its content in GL, so that
     * linear filtering smooths its edges when it is drawn scaled or rotated.
     */
    private final boolean hasBorder;

    protected BaseTexture(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    /**
     * The content of the texture, asked for when it is uploaded.
     */
    protected abstract Bitmap renderBitmap();

    /**
     * Gets back the bitmap of renderBitmap once GL holds it (or the texture is recycled); the
     * subclass frees it or keeps it for a later upload.
     */
    protected abstract void recycleBitmap(Bitmap bitmap);

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // One pixel on each side. Example: 100x30 with a border needs 102x32, padded to 128x32.
        int border = hasBorder ? 2 : 0;
        textureWidth = nextPowerOf2(width + border);
        textureHeight = nextPowerOf2(height + border);
    }

    public boolean hasBorder() {
        return hasBorder;
    }

    private static int nextPowerOf2(int n) {
        int size = 1;
        // n of 1 or less gives 1; 102 gives 128, 32 stays 32.
        while (size < n) {
            size <<= 1;
        }
        return size;
    }

    @Override
    public int getWidth() {
        // The size comes from rendering the bitmap, which is then kept for the upload. It stays -1
        // if renderBitmap gives null.
        if (width == -1) getBitmap();
        return width;
    }

    @Override
    public int getHeight() {
        if (width == -1) getBitmap();
        return height;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    @Override
    public boolean isOpaque() {
        return opaque;
    }

    /**
     * A throttled texture counts against the per-frame upload limit.
     */
    public void setThrottled(boolean throttled) {
        this.throttled = throttled;
    }

    /**
     * The GLRootView starts each frame with a fresh upload limit.
     */
    static void resetUploadLimit() {
        uploadedCount = 0;
    }

    static boolean uploadLimitReached() {
        // The count only passes the limit once a throttled texture has been turned away: 100
        // uploads go through, and the 101st call raises it to 101 and returns.
        return uploadedCount > UPLOAD_LIMIT;
    }

    private Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = renderBitmap();
            if (bitmap != null && width == -1) {
                setSize(bitmap.getWidth(), bitmap.getHeight());
            }
        }
        return bitmap;
    }

    private void freeBitmap() {
        if (bitmap != null) {
            // The field is cleared before the hand-back, so the bitmap is handed back once.
            Bitmap b = bitmap;
            bitmap = null;
            recycleBitmap(b);
        }
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        canvas.drawTexture(this, x, y, getWidth(), getHeight());
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        canvas.drawTexture(this, x, y, width, height);
    }

    public boolean isLoaded(GLCanvas canvas) {
        return state == STATE_LOADED && canvasRef != null && canvasRef.get() == canvas;
    }

    /**
     * False after invalidateContent until the new content is uploaded.
     */
    public boolean isContentValid(GLCanvas canvas) {
        return isLoaded(canvas) && contentValid;
    }

    /**
     * The content changed: the next draw uploads a new bitmap.
     */
    protected void invalidateContent() {
        // Dropping the old bitmap makes the next getBitmap render the new content.
        if (bitmap != null) freeBitmap();
        contentValid = false;
    }

    /**
     * Uploads the content to the canvas now (first upload, or new content after
     * invalidateContent). Runs on the GL thread.
     */
    public void updateContent(GLCanvas canvas) {
        if (!isLoaded(canvas)) {
            // Counts before uploading. A turned-away texture stays unloaded, onBind returns false,
            // and it tries again in a later frame.
            if (throttled && ++uploadedCount > UPLOAD_LIMIT) {
                return;
            }
            uploadToCanvas(canvas);
        } else if (!contentValid) {
            Bitmap b = getBitmap();
            // With no bitmap the old GL content stays; contentValid stays false, so the next bind
            // tries again.
            if (b == null) return;
            GL11 gl = canvas.getGLInstance();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
            texSubImage(gl, b, hasBorder);
            freeBitmap();
            contentValid = true;
        }
    }

    private void uploadToCanvas(GLCanvas canvas) {
        Bitmap b = getBitmap();
        if (b == null) {
            // Nothing to show: the texture stays undrawn instead of failing the frame.
            state = STATE_ERROR;
            return;
        }
        try {
            GL11 gl = canvas.getGLInstance();
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            id = ids[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
            // Clamping keeps linear filtering at the content's edges from sampling the opposite
            // side of the padded texture.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            // Allocates the padded texture, then puts the content into its corner.
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            texSubImage(gl, b, hasBorder);
        } finally {
            // The bitmap is handed back even if a GL call throws; the state is then left
            // unchanged.
            freeBitmap();
        }
        // A weak reference, so the texture does not keep the canvas alive.
        canvasRef = new WeakReference(canvas);
        state = STATE_LOADED;
        contentValid = true;
    }

    /**
     * Copies the bitmap's pixels into the bound texture at (0, 0) as 8-bit RGBA (the memory order
     * of ARGB_8888; other configs are converted first), inside a transparent frame when
     * withBorder is set.
     */
    private static void texSubImage(GL11 gl, Bitmap bitmap, boolean withBorder) {
        Bitmap source = bitmap;
        if (withBorder) {
            source = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2,
                    Bitmap.Config.ARGB_8888);
            // The new bitmap is 2 px larger with the content at (1, 1), so a frame one pixel wide
            // stays around it.
            new Canvas(source).drawBitmap(bitmap, 1, 1, null);
        } else if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // One row of getRowBytes per line: the size copyPixelsToBuffer fills.
        ByteBuffer pixels = ByteBuffer.allocateDirect(source.getRowBytes() * source.getHeight())
                .order(ByteOrder.nativeOrder());
        source.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer advances the position; GL reads from the current position.
        pixels.position(0);
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, source.getWidth(), source.getHeight(),
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        // Only a temporary copy is recycled; the caller's bitmap is left alone.
        if (source != bitmap) source.recycle();
    }

    /**
     * Makes sure the texture is on the canvas with current content, before the canvas binds it.
     * False when it cannot be drawn in this frame.
     */
    boolean onBind(GLCanvas canvas) {
        if (state == STATE_ERROR) return false;
        updateContent(canvas);
        return isLoaded(canvas);
    }

    /**
     * Frees the GL texture (at the canvas's next frame) and any pending bitmap. The texture
     * uploads again if it is drawn later.
     */
    public void recycle() {
        GLCanvas canvas = canvasRef == null ? null : (GLCanvas) canvasRef.get();
        if (canvas != null && isLoaded(canvas)) {
            canvas.unloadTexture(this);
        }
        // Reset even when the canvas is gone, so a later draw uploads again.
        state = STATE_UNLOADED;
        canvasRef = null;
        freeBitmap();
    }

    /**
     * True while recycle runs from the finalizer, where other objects may already be finalized.
     */
    protected boolean inFinalizer() {
        return IN_FINALIZER.get() != null;
    }

    @Override
    protected void finalize() {
        IN_FINALIZER.set(Boolean.TRUE);
        try {
            recycle();
        } finally {
            // Cleared in finally so the flag does not outlive this call on the thread.
            IN_FINALIZER.set(null);
        }
    }
}
