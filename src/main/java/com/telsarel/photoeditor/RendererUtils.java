package com.telsarel.photoeditor;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers of the editor: textures, programs, drawing one texture into another (through a frame
 * buffer), reading a texture back, and drawing the photo into the view.
 */
public class RendererUtils {

    /**
     * Passes positions and texture coordinates through unchanged; the quad is placed on the CPU.
     */
    private static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";

    /**
     * The output stays opaque and blending is off, so a lower alpha darkens the photo toward black
     * instead of showing through.
     */
    private static final String VIEW_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "uniform float alpha;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(tex_sampler, v_texcoord);\n"
            + "  gl_FragColor = vec4(color.rgb * alpha, 1.0);\n"
            + "}\n";

    /**
     * Screen rows run bottom-up while bitmap rows run top-down, so the view's quad samples t = 0
     * at its top.
     */
    private static final float[] VIEW_TEX_COORDS = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };
    /**
     * Corners in the order top-left, top-right, bottom-left, bottom-right, which a four-vertex
     * triangle strip draws as two triangles.
     */
    private static final float[] FULL_QUAD = { -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f };

    private static final int FLOAT_SIZE = 4;
    /**
     * deleteTexture skips this value.
     */
    private static final int NO_TEXTURE = -20000;

    /**
     * The frame buffer used to draw into textures and read them back; made on first use and freed
     * by releaseResources.
     */
    private static int frameBuffer;

    private RendererUtils() {
    }

    /**
     * GL state for the editor's drawing; called when the surface is made.
     */
    public static void init() {
        // Forgets the id from an earlier context, so frameBuffer() makes a new one here instead of
        // using a stale name.
        frameBuffer = 0;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Fades come from the shader's alpha multiply, not from blending.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The photo view's context: the plain drawing program with an alpha, the whole view as quad.
     */
    public static RendererUtils$RenderContext createContext() {
        return createFilterContext(DEFAULT_VERTEX_SHADER, VIEW_FRAGMENT_SHADER, FULL_QUAD, VIEW_TEX_COORDS);
    }

    /**
     * Builds a program from the shaders (a null vertex shader takes the plain one) and the quad it
     * draws: four corners (top-left, top-right, bottom-left, bottom-right) and their texture
     * coordinates.
     */
    public static RendererUtils$RenderContext createFilterContext(String vertexShader, String fragmentShader,
            float[] vertices, float[] texCoords) {
        RendererUtils$RenderContext context = new RendererUtils$RenderContext();
        context.program = createProgram(vertexShader != null ? vertexShader : DEFAULT_VERTEX_SHADER, fragmentShader);
        context.texSamplerHandle = GLES20.glGetUniformLocation(context.program, "tex_sampler");
        // -1 when the shader has no such uniform; draw checks for that.
        context.alphaHandle = GLES20.glGetUniformLocation(context.program, "alpha");
        context.texCoordHandle = GLES20.glGetAttribLocation(context.program, "a_texcoord");
        context.posCoordHandle = GLES20.glGetAttribLocation(context.program, "a_position");
        context.texVertices = createVerticesBuffer(texCoords);
        context.posVertices = createVerticesBuffer(vertices);
        return context;
    }

    private static FloatBuffer createVerticesBuffer(float[] values) {
        // GL reads the memory directly, so the buffer must be direct and in native byte order; 8
        // floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end; GL reads from the position, so it goes back to 0.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // If no shader object could be made, 0 is returned without compiling.
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Could not compile shader " + type + ": " + info);
            }
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        // When no program could be made, the shaders are still deleted and 0 is returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String info = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Could not link program: " + info);
            }
        }
        // The linked program keeps what it needs; the shader objects can go.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static void deleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    /**
     * A new texture, linear filtered and clamped at the edges, with no pixels yet.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Linear filtering without mipmaps and clamped edges are what GLES 2.0 needs to sample
        // textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * A new texture holding the bitmap's pixels (on the active texture unit).
     */
    public static int loadTexture(Bitmap bitmap) {
        int texture = createTexture();
        // createTexture left the new texture bound, so the pixels go into it.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    public static void deleteTexture(int texture) {
        if (texture != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[] { texture }, 0);
        }
    }

    private static int frameBuffer() {
        // 0 means not made yet.
        if (frameBuffer == 0) {
            int[] buffers = new int[1];
            GLES20.glGenFramebuffers(1, buffers, 0);
            frameBuffer = buffers[0];
        }
        return frameBuffer;
    }

    /**
     * Reads a texture's pixels into a new bitmap (row 0 of the texture is the bitmap's top row).
     */
    public static Bitmap readBitmap(int texture, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // 4 bytes per RGBA pixel: a 100 x 50 texture needs 20000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Drawing goes back to the view's own frame buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so it is set to the start.
        pixels.position(0);
        // ARGB_8888 keeps its bytes in memory as R, G, B, A, the order glReadPixels wrote them.
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    /**
     * Reads the texture back and uploads the bitmap into it again, so what was drawn into it is
     * finished and held as plain pixels.
     */
    public static void uploadBitmap(int texture, int width, int height) {
        Bitmap bitmap = readBitmap(texture, width, height);
        // texImage2D loads into the texture bound on the active unit, so unit 0 is chosen and the
        // target bound first.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // GL has its own copy of the pixels after upload, so the bitmap can go.
        bitmap.recycle();
    }

    /**
     * Draws the source texture through the context's program into the target texture, which is
     * first given the size width x height. The target's texture unit 0 is used; other units (for
     * extra samplers) are left as the caller bound them.
     */
    public static void renderTexture(RendererUtils$RenderContext context, int srcTexture, int dstTexture,
            int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTexture);
        // Null data only sizes the target as width x height; its pixels are undefined until the
        // clear below.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // The target is unbound from unit 0 before it becomes the frame buffer's attachment, so it
        // is not sampled while being drawn into; draw binds the source there.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, dstTexture, 0);
        // The viewport stays at the target's size after this; drawing into the view sets its own.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Parts of the target the quad does not cover stay opaque black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(context, srcTexture);
        // Later drawing goes to the view again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the texture into the view (the default frame buffer) with the view context's quad.
     */
    public static void renderTexture(RendererUtils$RenderContext context, int texture, int viewWidth,
            int viewHeight) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        draw(context, texture);
    }

    private static void draw(RendererUtils$RenderContext context, int texture) {
        GLES20.glUseProgram(context.program);
        // A program without the alpha uniform is drawn without setting it.
        if (context.alphaHandle >= 0) {
            GLES20.glUniform1f(context.alphaHandle, context.alpha);
        }
        GLES20.glVertexAttribPointer(context.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, context.texVertices);
        GLES20.glEnableVertexAttribArray(context.texCoordHandle);
        GLES20.glVertexAttribPointer(context.posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, context.posVertices);
        GLES20.glEnableVertexAttribArray(context.posCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, where the texture was just bound.
        GLES20.glUniform1i(context.texSamplerHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static void clearFrame() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Frees the shared frame buffer; it is made again when next needed.
     */
    public static void releaseResources() {
        // Nothing is deleted when no frame buffer was made.
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { frameBuffer }, 0);
            frameBuffer = 0;
        }
    }

    // ---- where the photo sits in the view ----

    /**
     * Fits the whole photo into the view, centred, with no rotation or flip.
     */
    public static void fitToView(RendererUtils$RenderContext context, int photoWidth, int photoHeight,
            int viewWidth, int viewHeight) {
        if (context == null) {
            return;
        }
        context.rotation = 0;
        context.flipX = 0;
        context.flipY = 0;
        setRect(context, photoWidth, photoHeight, viewWidth, viewHeight,
                new RectF(0, 0, photoWidth, photoHeight));
    }

    /**
     * Shows the photo enlarged by scale about its centre (1 is the fitted size).
     */
    public static void setScale(RendererUtils$RenderContext context, int photoWidth, int photoHeight,
            int viewWidth, int viewHeight, float scale) {
        // A scale of zero or less would divide by zero or turn the region inside out, so it is
        // ignored.
        if (context == null || scale <= 0) {
            return;
        }
        // For example, a photo 1000 wide at scale 2 shows the region 250..750, half its width
        // filling the view.
        float halfW = photoWidth / scale / 2;
        float halfH = photoHeight / scale / 2;
        setRect(context, photoWidth, photoHeight, viewWidth, viewHeight,
                new RectF(photoWidth / 2f - halfW, photoHeight / 2f - halfH, photoWidth / 2f + halfW,
                        photoHeight / 2f + halfH));
    }

    /**
     * Shows the fitted photo moved by dx, dy view pixels.
     */
    public static void setOffset(RendererUtils$RenderContext context, int photoWidth, int photoHeight,
            int viewWidth, int viewHeight, float dx, float dy) {
        // Any zero size would make the fit below divide by zero.
        if (context == null || photoWidth == 0 || photoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The fitted size: a 4000 x 3000 photo in a 1080 x 1920 view gives min(0.27, 0.64) = 0.27
        // view pixels per photo pixel.
        float fit = Math.min(viewWidth / (float) photoWidth, viewHeight / (float) photoHeight);
        RectF rect = new RectF(0, 0, photoWidth, photoHeight);
        // View pixels become photo pixels by dividing by the fit; the region moves the other way,
        // so the photo moves by dx, dy. With a fit of 0.27, dx = 27 moves the region 100 photo
        // pixels left.
        rect.offset(-dx / fit, -dy / fit);
        setRect(context, photoWidth, photoHeight, viewWidth, viewHeight, rect);
    }

    /**
     * Turns the shown photo by degrees (clockwise) about the view's centre; the turned photo is
     * fitted so it stays inside the view.
     */
    public static void setRotation(RendererUtils$RenderContext context, int degrees) {
        if (context == null) {
            return;
        }
        // The region is kept, so only the turn and the fit change.
        context.rotation = degrees;
        updateVertices(context);
    }

    /**
     * Squeezes the photo as if turned about its vertical (degreesX) and horizontal (degreesY) axis;
     * at 180 it shows mirrored.
     */
    public static void setFlip(RendererUtils$RenderContext context, float degreesX, float degreesY) {
        if (context == null) {
            return;
        }
        // At 90 the photo collapses to a line (cos 90 = 0); past that it shows mirrored.
        context.flipX = degreesX;
        context.flipY = degreesY;
        updateVertices(context);
    }

    /**
     * The value is stored as given, with no clamping.
     */
    public static void setAlpha(RendererUtils$RenderContext context, float alpha) {
        if (context != null) {
            context.alpha = alpha;
        }
    }

    /**
     * Fits rect, a part of the photo in photo pixels, into the view and places the photo's quad to
     * match.
     */
    public static void setRect(RendererUtils$RenderContext context, int photoWidth, int photoHeight,
            int viewWidth, int viewHeight, RectF rect) {
        if (context == null) {
            return;
        }
        context.photoWidth = photoWidth;
        context.photoHeight = photoHeight;
        context.viewWidth = viewWidth;
        context.viewHeight = viewHeight;
        // The context keeps its own copy of the values, so the caller may reuse rect.
        context.region.set(rect);
        updateVertices(context);
    }

    private static void updateVertices(RendererUtils$RenderContext context) {
        RectF region = context.region;
        // An empty view or region keeps the last vertices and keeps the fit below from dividing by
        // zero.
        if (context.viewWidth <= 0 || context.viewHeight <= 0 || region.width() <= 0 || region.height() <= 0) {
            return;
        }
        double angle = Math.toRadians(context.rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The turned region's bounding box decides the fit.
        float boundW = Math.abs(region.width() * cos) + Math.abs(region.height() * sin);
        float boundH = Math.abs(region.width() * sin) + Math.abs(region.height() * cos);
        float fit = Math.min(context.viewWidth / boundW, context.viewHeight / boundH);
        // A flip only shrinks one axis by its cosine, so the fit stays that of the unflipped
        // photo.
        float scaleX = fit * (float) Math.cos(Math.toRadians(context.flipX));
        float scaleY = fit * (float) Math.cos(Math.toRadians(context.flipY));
        // The same corner order as the view's texture coordinates, so each corner keeps its part
        // of the photo.
        float[] corners = { 0, 0, context.photoWidth, 0, 0, context.photoHeight, context.photoWidth,
                context.photoHeight };
        float[] vertices = new float[8];
        for (int i = 0; i < 4; i++) {
            // Photo pixels about the region's centre, scaled, turned, then into the view's pixels
            // (y down) and to GL's -1..1 (y up).
            float x = (corners[i * 2] - region.centerX()) * scaleX;
            float y = (corners[i * 2 + 1] - region.centerY()) * scaleY;
            // In view pixels y points down, so a positive angle turns the photo clockwise on
            // screen.
            float vx = x * cos - y * sin + context.viewWidth / 2f;
            float vy = x * sin + y * cos + context.viewHeight / 2f;
            // The view's centre maps to 0, 0 and its top edge (vy = 0) to GL's y = 1.
            vertices[i * 2] = vx / context.viewWidth * 2 - 1;
            vertices[i * 2 + 1] = 1 - vy / context.viewHeight * 2;
        }
        // A new buffer each time, since draw reads whatever posVertices holds.
        context.posVertices = createVerticesBuffer(vertices);
    }
}
