/*
 * A small working replacement for the gallery's common BitmapUtils: the members the tree calls
 * (short names a, b, d, e as the callers spell them) for sampling, resizing, compressing and
 * typing images.
 */
package com.android.gallery3d.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class BitmapUtils {
    /** Longest side of a picture prepared for upload by a(String). */
    private static final int UPLOAD_MAX_SIDE = 1280;
    private static final int UPLOAD_QUALITY = 85;
    /** JPEG quality of screen-size images (b(Bitmap)) and of thumbnails (a(Bitmap)). */
    private static final int SCREENNAIL_QUALITY = 90;
    private static final int THUMBNAIL_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * The inSampleSize for decoding at the given scale (target / source, at most 1): the largest
     * power of two (past 8, multiple of 8) whose sampling still keeps at least that scale.
     */
    public static int a(float scale) {
        int initialSize = Math.max(1, (int) Math.floor(1 / scale));
        if (initialSize <= 8) {
            return Integer.highestOneBit(initialSize);
        }
        return initialSize / 8 * 8;
    }

    /**
     * Scales the bitmap down so its longer side is at most maxLength (a bitmap already that small
     * comes back as it is). With recycle the source is recycled when a new bitmap is made.
     */
    public static Bitmap b(Bitmap bitmap, int maxLength, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min((float) maxLength / w, (float) maxLength / h);
        if (scale >= 1.0f) {
            return bitmap;
        }
        return resize(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)),
                0, 0, scale, recycle);
    }

    /**
     * Scales the bitmap down so its shorter side is size (if it is larger) and cuts a centred
     * size x size square out of it. With recycle the source is recycled.
     */
    public static Bitmap d(Bitmap bitmap, int size, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int minSide = Math.min(w, h);
        if (w == h && minSide <= size) {
            return bitmap;
        }
        // a bitmap too small to fill the square keeps its scale and gives its centre square
        float scale = Math.min(1f, (float) size / minSide);
        int side = Math.max(1, Math.min(size, Math.round(minSide * scale)));
        float dx = (side - w * scale) / 2f;
        float dy = (side - h * scale) / 2f;
        return resize(bitmap, side, side, dx, dy, scale, recycle);
    }

    private static Bitmap resize(Bitmap src, int width, int height, float dx, float dy, float scale,
            boolean recycle) {
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap target = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(target);
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            src.recycle();
        }
        return target;
    }

    /** JPEG bytes of a screen-size image, for the image cache. */
    public static byte[] b(Bitmap bitmap) {
        return compress(bitmap, SCREENNAIL_QUALITY);
    }

    /** JPEG bytes of a thumbnail, for the image cache. */
    public static byte[] a(Bitmap bitmap) {
        return compress(bitmap, THUMBNAIL_QUALITY);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * The picture file at path as JPEG bytes for upload, scaled down so its longer side is at most
     * UPLOAD_MAX_SIDE; null when it cannot be decoded. Decoding may throw OutOfMemoryError.
     */
    public static byte[] a(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = a((float) UPLOAD_MAX_SIDE / Math.max(options.outWidth, options.outHeight));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = b(bitmap, UPLOAD_MAX_SIDE, true);
        byte[] bytes = compress(bitmap, UPLOAD_QUALITY);
        bitmap.recycle();
        return bytes;
    }

    /** A frame from the video file (one second in, or the first one), or null. */
    public static Bitmap createVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            Bitmap frame = retriever.getFrameAtTime(1000000L);
            return frame != null ? frame : retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    /** The MIME type an image file name's extension gives ("image/*" when unknown). */
    public static String e(String fileName) {
        if (fileName == null) {
            return "image/*";
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("png")) {
            return "image/png";
        } else if (ext.equals("gif")) {
            return "image/gif";
        } else if (ext.equals("bmp")) {
            return "image/bmp";
        } else if (ext.equals("webp")) {
            return "image/webp";
        } else if (ext.equals("wbmp")) {
            return "image/vnd.wap.wbmp";
        } else if (ext.equals("ico")) {
            return "image/x-icon";
        }
        return "image/*";
    }
}
