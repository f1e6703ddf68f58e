package com.telsarel.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.telsarel.gallery3d.app.TLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the editor: decoding a picture for editing, and drawing a bitmap through a
 * matrix into a bitmap of a given size.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * Decodes the picture so it fits in maxWidth x maxHeight (keeping its shape) and stands the way
     * its EXIF orientation says. Returns null if it cannot be read.
     */
    public Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        if (!decode(uri, options)) {
            return null;
        }
        // The uri is opened again for each read because a content stream can't be rewound.
        int orientation = readOrientation(uri);
        boolean sideways = orientation == 90 || orientation == 270;
        // For 90 and 270 the sizes swap, so the limits apply to the picture as it will stand.
        int width = sideways ? options.outHeight : options.outWidth;
        int height = sideways ? options.outWidth : options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles while one more halving still meets a limit. E.g. 4000 x 3000
        // with limits 1000 x 1000: 4000 / 4 = 1000 still meets it, 4000 / 8 does not, so the
        // sample size is 4 and the decode is 1000 x 750.
        while (width / (sampleSize * 2) >= maxWidth || height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds from the first pass is off.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decodeBitmap(uri, options);
        if (bitmap == null) {
            return null;
        }
        // The scale is never above 1, so small pictures are not enlarged. E.g. 1000 x 750 with
        // limits 800 x 800 gives min(0.8, 1.07) = 0.8.
        float scale = Math.min(1f, Math.min(maxWidth / (float) (sideways ? bitmap.getHeight() : bitmap.getWidth()),
                maxHeight / (float) (sideways ? bitmap.getWidth() : bitmap.getHeight())));
        // The decoded bitmap is returned only when it needs no scaling and no turn; otherwise it
        // is redrawn and recycled.
        if (scale >= 1f && orientation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(orientation);
        // The size is at least 1, so a tiny scale still gives a valid bitmap.
        int outWidth = Math.max(1, Math.round((sideways ? bitmap.getHeight() : bitmap.getWidth()) * scale));
        int outHeight = Math.max(1, Math.round((sideways ? bitmap.getWidth() : bitmap.getHeight()) * scale));
        Bitmap result = createBitmap(bitmap, 0, 0, outWidth, outHeight, matrix);
        bitmap.recycle();
        return result;
    }

    private boolean decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (Exception e) {
            TLog.w(TAG, "cannot read " + uri, e);
            return false;
        } finally {
            close(in);
        }
    }

    private Bitmap decodeBitmap(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            TLog.w(TAG, "cannot decode " + uri, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The clockwise turn (0, 90, 180 or 270) the picture's EXIF asks for; 0 if it has none.
     */
    private int readOrientation(Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            // Mirrored and transposed orientations fall to the default, so they are not turned.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (Exception e) {
            // Any failure to read EXIF means no turn.
            return 0;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws source through matrix into a new width x height bitmap, placed so the transformed
     * source's top-left corner lands at (-x, -y): with x = y = 0 a turned picture fills the new
     * bitmap exactly. The source is left as it is.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.mapRect(bounds);
        // A rotation can put the picture at negative coordinates; moving the mapped bounds'
        // top-left to the origin brings it back. E.g. a 90° turn of a 100 x 50 picture spans x
        // from -50 to 0, so it is shifted right by 50.
        drawMatrix.postTranslate(-bounds.left - x, -bounds.top - y);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
