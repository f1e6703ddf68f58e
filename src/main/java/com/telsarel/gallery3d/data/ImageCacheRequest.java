/*
 * Background job that produces a bitmap for a media path and type, trying the image cache first.
 * run looks up ImageCacheService by path and type and decodes the cached bytes after the key
 * header. On a miss it calls the subclass's decodeImage, passes the bitmap through BitmapUtils
 * with targetSize, encodes it for some types and stores it back. Cancellation is checked between
 * the costly steps, and the optional rotation listener is told whenever a bitmap was obtained.
 */
package com.telsarel.gallery3d.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

abstract class ImageCacheRequest implements ThreadPool$Job {
    protected GalleryApp app;
    private Path path;
    private int type;
    private int targetSize;
    long fileSize;
    private int rotation;
    long dateModified;
    private ImageCacheRequest$RotationListener rotationListener = null;
    public static final Object decodeLock = new Object();
    protected int jobType;
    private static final String[] projection = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA };
    protected Handler handler;
    private static final Object mediaLock = new Object();

    public ImageCacheRequest(GalleryApp app, Path path, int type,
            int targetSize, long dateModified, long fileSize, int rotation) {
        this.app = app;
        this.path = path;
        this.type = type;
        this.targetSize = targetSize;
        this.dateModified = dateModified;
        this.fileSize = fileSize;
        this.rotation = rotation;
    }

    /**
     * Same as the other constructor but with a rotation listener; the first constructor leaves the
     * listener null, so run then skips the final callback.
     */
    public ImageCacheRequest(GalleryApp app, Path path, int type, int targetSize,
            long dateModified, long fileSize, ImageCacheRequest$RotationListener rotationListener,
            int rotation) {
        this.app = app;
        this.path = path;
        this.type = type;
        this.targetSize = targetSize;
        this.dateModified = dateModified;
        this.fileSize = fileSize;
        this.rotationListener = rotationListener;
        this.rotation = rotation;
    }

    @Override
    public Bitmap run(ThreadPool$JobContext jc) {
        // get cached image
        Bitmap bitmap = null;
        try {
            ImageCacheService cacheService = app.getImageCacheService();
            ImageCacheService$ImageData data = cacheService.getImageData(path, type);
            if (jc.isCancelled())
                return null;
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The cached buffer begins with the cache key, so decoding starts at headerLength
                // and covers the remaining bytes.
                bitmap = DecodeUtils.decode(jc, data.data, data.headerLength,
                        data.data.length - data.headerLength, options);

                if ((bitmap == null) && jc.isCancelled())
                    return null;

                return bitmap;
            }

            bitmap = decodeImage(jc, type);
            if (jc.isCancelled())
                return null;

            if (bitmap == null) {
                return null;
            }

            byte[] array;
            boolean needCache = true;

            if (type == 2
                    || type == 3
                    || type == 5) {
                bitmap = BitmapUtils.d(bitmap, targetSize, true);
            } else {

                // Caching is skipped for type 4, or when rotation is not 1 and the bitmap already
                // fits. With targetSize 640, rotation 0 and a 500x400 result, the larger side is
                // 500, at most 640, so nothing is stored; the same bitmap with rotation 1 is
                // cached.
                if ((bitmap != null && rotation != 1
                        && Math.max(bitmap.getWidth(), bitmap.getHeight()) <= targetSize)
                        || type == 4) {
                    needCache = false;
                }
                bitmap = BitmapUtils.b(bitmap, targetSize, true);
            }

            if (jc.isCancelled())
                return null;

            // Type 1 bytes come from BitmapUtils.b only when caching, and types 2, 3 and 5 from
            // BitmapUtils.a; other types get no bytes.
            array = (type == 1 && needCache) ? BitmapUtils.b(bitmap)
                    : ((type == 2
                            || type == 3 || type == 5) ? BitmapUtils
                            .a(bitmap) : null);
            if (jc.isCancelled())
                return null;

            if (needCache) {
                cacheService.putImage(path, type, array);
            }
            return bitmap;
        } catch (Exception ex) {
            return bitmap;
        } finally {
            // This runs on every exit, so the listener is called even when cancellation makes run
            // return null after a bitmap was decoded.
            if (null != bitmap && null != rotationListener) {
                rotationListener.ensureOrientation();
            }
        }
    }

    /**
     * Subclasses decode from the source; returning null makes run return null without touching the
     * cache.
     */
    public abstract Bitmap decodeImage(ThreadPool$JobContext jc, int type);
}
