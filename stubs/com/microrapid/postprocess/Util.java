/*
 * A small working replacement for the photo editor's post-processing helper: the tilt-shift
 * parameters (ParameterTag) and nativeAttachBmp, which here blurs the bitmap in place in Java
 * (three box-blur passes, close to a Gaussian) instead of in a native library.
 */
package com.microrapid.postprocess;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Util {

    /**
     * Tilt-shift parameters, as the touch view (TiltTouchView), its action (TiltTouchAction) and
     * the filter (TiltTouchFilter) read and write them.
     */
    public static class ParameterTag {
        // set by TiltTouchView.getCurrentTag, read by setInitTag
        /** Drawing mode of the touch view (shape). */
        public int shootMode;
        /** Ellipse squeeze of the touch view. */
        public float cameraPara = 1.0f;
        /** Centre, in photo coordinates. */
        public float cameraX;
        public float cameraY;
        /** Inner and outer radius of the sharp area and the blend band. */
        public int inner;
        public int outer;
        /** Rotation of the shape, in radians. */
        public float rotation;
        /** Bounds of the photo the centre refers to. */
        public RectF imgBounds = new RectF();
        /** Display size over photo size. */
        public float photoScale = 1.0f;
        /** Rotation of the photo itself, in degrees. */
        public float photoAngle;
        /** True while no position was chosen, so the view centres the shape. */
        public boolean useDefaultPosition;
        /** Pending flips of the centre, applied once by the view. */
        public boolean vFlip;
        public boolean hFlip;
        /** 0: flip before mapRotation, 1: after it. */
        public int vFlipOrder;
        public int hFlipOrder;
        /** Pending rotation of the centre, in degrees, applied once by the view. */
        public int mapRotation;

        // set by TiltTouchAction
        /** 0 turns the effect off. */
        public int strength = 1;
        public boolean cropChanged;
        public boolean vFlipChanged;
        public boolean hFlipChanged;
        public boolean paramsChanged;
        /** Rotation of the photo in degrees, and the last change of it. */
        public int rotateAngle;
        public int rotateAngleDelta;
        /** Crop, as fractions of the photo (null: none). */
        public RectF cropRect;

        // read by TiltTouchFilter
        /** Centre, in bitmap pixels. */
        public float x;
        public float y;
        public int innerRadius;
        public int outerRadius;
        /** Extra rotation in radians, added to rotation. */
        public float angle;
        /** Ellipse squeeze (shape 1); must not be 0. */
        public float eclipseA = 1.0f;
        /** Frame the centre refers to on a forced reload. */
        public RectF frame = new RectF();
        /** 1 mirrors the centre across the frame. */
        public int flipVertical;
        public int flipHorizontal;
        /** Display scale that the radii are divided by on a forced reload. */
        public float scale;
        /** 0 none, 1 ellipse, 2 band; other values a circle. */
        public int shape;
        /** Set when the parameters change, so the filter rebuilds its mask. */
        public boolean changed;
    }

    private Util() {
    }

    /**
     * Blurs the bitmap in place (it must be mutable): three passes of a box blur over rows and
     * columns, with a radius of about 1/50 of the longer side (at least 1 pixel).
     */
    public static void nativeAttachBmp(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, Math.max(w, h) / 50);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box-blur pass along rows (horizontal) or columns, edges clamped, ARGB channels apart. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + clampIndex(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int out = src[base + clampIndex(i - r, len) * step];
                int in = src[base + clampIndex(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clampIndex(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
