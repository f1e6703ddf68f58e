package com.telsarel.gallery3d.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.ThreadPool$CancelListener;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmap decoding for the media jobs. Each decode registers a cancel listener on the job, so a
 * cancelled job stops the decoder; a cancelled decode returns null.
 */
public class DecodeUtils {
    private static final String TAG = "DecodeUtils";

    /**
     * Cancelling the job asks BitmapFactory to stop the decode in progress.
     */
    private static class DecodeCanceller implements ThreadPool$CancelListener {
        private final BitmapFactory.Options options;

        DecodeCanceller(BitmapFactory.Options options) {
            this.options = options;
        }

        @Override
        public void onCancel() {
            options.requestCancelDecode();
        }
    }

    public static Bitmap decode(ThreadPool$JobContext jc, byte[] bytes, int offset, int length,
            BitmapFactory.Options options) {
        if (options == null) {
            // A fresh Options is made when none is given, so the canceller always has one to act
            // on.
            options = new BitmapFactory.Options();
        }
        jc.setCancelListener(new DecodeCanceller(options));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, offset, length, options);
        // The listener is cleared so a later cancel of the job no longer touches these options.
        jc.setCancelListener(null);
        // A cancelled decode may still return a partial bitmap, which is thrown away.
        return jc.isCancelled() ? null : bitmap;
    }

    /**
     * Decodes the file scaled so that its shorter side is about targetSize (never smaller). Null
     * when the file cannot be read or the job is cancelled.
     */
    public static Bitmap decodeThumbnail(ThreadPool$JobContext jc, String filePath,
            BitmapFactory.Options options, int targetSize) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            FileDescriptor fd = fis.getFD();
            return decodeThumbnail(jc, fd, options, targetSize);
        } catch (IOException e) {
            TLog.w(TAG, "cannot read " + filePath, e);
            return null;
        } finally {
            // The stream is closed only after decoding, because the descriptor belongs to it.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing more to do with the stream
                }
            }
        }
    }

    private static Bitmap decodeThumbnail(ThreadPool$JobContext jc, FileDescriptor fd,
            BitmapFactory.Options options, int targetSize) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        jc.setCancelListener(new DecodeCanceller(options));
        // The first pass reads only the size, so the sample size is known before any pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        if (jc.isCancelled()) {
            return null;
        }
        // E.g. 4000x3000 with target 640: the shorter side is 3000, 1500 and 750 still reach 640,
        // 375 does not, so the sample is 4 and the result is 1000x750.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        jc.setCancelListener(null);
        return jc.isCancelled() ? null : bitmap;
    }

    /**
     * Same as decodeThumbnail, for a picture held in memory (e.g. an EXIF thumbnail).
     */
    public static Bitmap decodeThumbnailFromBytes(ThreadPool$JobContext jc, byte[] data,
            BitmapFactory.Options options, int targetSize) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        jc.setCancelListener(new DecodeCanceller(options));
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (jc.isCancelled() || options.outWidth < targetSize || options.outHeight < targetSize) {
            // too small to be a thumbnail of this size: the caller decodes the file instead
            jc.setCancelListener(null);
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        jc.setCancelListener(null);
        return jc.isCancelled() ? null : bitmap;
    }

    /**
     * The largest power of two that keeps the shorter side at least targetSize.
     */
    private static int sampleSize(int width, int height, int targetSize) {
        int shorter = Math.min(width, height);
        int sample = 1;
        // A targetSize of 0 or less gives 1 (full size) and keeps the loop from doubling without
        // end.
        while (targetSize > 0 && shorter / (sample * 2) >= targetSize) {
            sample *= 2;
        }
        return sample;
    }

    public static BitmapRegionDecoder createRegionDecoder(ThreadPool$JobContext jc,
            String filePath, boolean shareable) {
        try {
            // Any failure, including an unreadable file, gives null. The job is not consulted.
            return BitmapRegionDecoder.newInstance(filePath, shareable);
        } catch (Throwable t) {
            TLog.w(TAG, "cannot open region decoder for " + filePath, t);
            return null;
        }
    }
}
