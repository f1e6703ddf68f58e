package com.telsarel.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins pictures one under the other into one picture of a fixed width; each is scaled to that
 * width. Pictures that cannot be read are left out.
 */
class PhotoConcatenator {

    /**
     * The longest the joined picture may be, so it stays within a bitmap's memory.
     */
    private static final int MAX_HEIGHT = 8192;

    private final List<Uri> uris;
    private final int width;

    PhotoConcatenator(List<Uri> uris, int width) {
        this.uris = uris;
        this.width = width;
    }

    /**
     * Null when no picture could be read.
     */
    Bitmap createBitmap(Context context) {
        BitmapUtils utils = new BitmapUtils(context);
        List<Bitmap> parts = new ArrayList<Bitmap>();
        int height = 0;
        for (Uri uri : uris) {
            Bitmap part = utils.decodeBitmap(uri, width, MAX_HEIGHT);
            if (part != null && part.getWidth() > 0) {
                parts.add(part);
                // This is the part's height at the common width, in integer pixels and at least 1.
                // For example, a 4000x3000 part at width 1080 gives 3000*1080/4000 = 810.
                height += Math.max(1, part.getHeight() * width / part.getWidth());
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        // Too long a result is scaled down as a whole.
        float scale = height > MAX_HEIGHT ? MAX_HEIGHT / (float) height : 1f;
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (Bitmap part : parts) {
            // Each part's height is recomputed in floats and rounded one part at a time, so the
            // sum can differ from outHeight by about a pixel per part.
            int partHeight = Math.max(1, Math.round(part.getHeight() * width / (float) part.getWidth() * scale));
            canvas.drawBitmap(part, null, new Rect(0, top, outWidth, top + partHeight), paint);
            top += partHeight;
            // Each part is recycled once it is drawn, so only the result outlives this call.
            part.recycle();
        }
        return result;
    }
}
