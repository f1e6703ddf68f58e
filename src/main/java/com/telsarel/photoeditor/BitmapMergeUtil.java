package com.telsarel.photoeditor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a picture into a frame. Frames are nine-patch images: their padding (read with
 * NinePatchCodec) is where the picture goes, and the rest is stretched around it.
 */
public class BitmapMergeUtil {

    private BitmapMergeUtil() {
    }

    /**
     * The picture inside the frame, with the frame's borders added around it, so the result is
     * larger than the picture. The borders are drawn at their size for a picture whose longer side
     * is designSize, and grow with larger pictures. A badge image (badgeResId, -1 for none) is put
     * in the picture's bottom-right corner at badgePercent percent of its size on the same scale.
     */
    public static Bitmap mergeFrame(Resources res, int frameResId, int badgeResId, Bitmap source, int designSize,
            int badgePercent) {
        // If the padding can't be read the borders are 0, and the frame is still drawn over the
        // picture's own edges.
        Rect padding = new Rect();
        try {
            padding = readPadding(res, frameResId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scale is never below 1, so borders never shrink. E.g. a 2000 x 1500 picture with
        // designSize 1000 gives scale 2. designSize 0 or less counts as 1.
        float scale = Math.max(1f, Math.max(source.getWidth(), source.getHeight()) / (float) Math.max(1, designSize));
        int left = Math.round(padding.left * scale);
        int top = Math.round(padding.top * scale);
        // E.g. padding 30 left and right at scale 2 on a 2000-wide picture: 2000 + 60 + 60 = 2120.
        int width = source.getWidth() + left + Math.round(padding.right * scale);
        int height = source.getHeight() + top + Math.round(padding.bottom * scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, left, top, paint);
        Bitmap frame = BitmapFactory.decodeResource(res, frameResId);
        if (frame != null) {
            // The frame is drawn at 1/scale size on a scaled canvas, so its borders grow by scale.
            canvas.save();
            canvas.scale(scale, scale);
            // The bounds are divided by scale because the canvas multiplies them back; rounding
            // can leave the frame a pixel short of the result.
            drawFrame(canvas, frame, new Rect(0, 0, Math.round(width / scale), Math.round(height / scale)), paint);
            canvas.restore();
            frame.recycle();
        }
        if (badgeResId != -1) {
            Bitmap badge = BitmapFactory.decodeResource(res, badgeResId);
            if (badge != null) {
                // E.g. badgePercent 50 at scale 2 draws the badge at its own size.
                float size = scale * badgePercent / 100f;
                float badgeWidth = badge.getWidth() * size;
                float badgeHeight = badge.getHeight() * size;
                // The badge is anchored to the picture's corner, not the result's, so it sits
                // inside the frame's borders.
                RectF dst = new RectF(left + source.getWidth() - badgeWidth, top + source.getHeight() - badgeHeight,
                        left + source.getWidth(), top + source.getHeight());
                canvas.drawBitmap(badge, null, dst, paint);
                badge.recycle();
            }
        }
        return result;
    }

    /**
     * The picture scaled into the frame's padding area, with the frame stretched over a width x
     * height result. thumbId names the frame's thumbnail in the bar and is not drawn.
     */
    public static Bitmap merge(Resources res, int frameId, int thumbId, Bitmap source, int width, int height)
            throws IOException {
        Rect padding = readPadding(res, frameId);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect inner = new Rect(padding.left, padding.top, width - padding.right, height - padding.bottom);
        // If the padding leaves no room, the picture fills the whole result and the frame is drawn
        // over it.
        if (inner.width() <= 0 || inner.height() <= 0) {
            inner.set(0, 0, width, height);
        }
        canvas.drawBitmap(source, null, inner, paint);
        Bitmap frame = BitmapFactory.decodeResource(res, frameId);
        // Unlike mergeFrame, a frame that can't be decoded fails the merge instead of giving an
        // unframed picture.
        if (frame == null) {
            throw new IOException("frame " + frameId + " cannot be decoded");
        }
        drawFrame(canvas, frame, new Rect(0, 0, width, height), paint);
        frame.recycle();
        return result;
    }

    private static Rect readPadding(Resources res, int frameId) throws IOException {
        InputStream in;
        // A missing resource is rethrown as IOException, so callers handle one exception type.
        try {
            in = res.openRawResource(frameId);
        } catch (Resources.NotFoundException e) {
            throw new IOException("no frame " + frameId, e);
        }
        try {
            NinePatchCodec.NinePatch patch = NinePatchCodec.read(in);
            // Each Rect field holds a border width: right and bottom are distances from those
            // edges, not coordinates.
            return new Rect(patch.paddingLeft, patch.paddingTop, patch.paddingRight, patch.paddingBottom);
        } finally {
            // The stream is closed even when the nine-patch can't be read.
            in.close();
        }
    }

    private static void drawFrame(Canvas canvas, Bitmap frame, Rect bounds, Paint paint) {
        byte[] chunk = frame.getNinePatchChunk();
        // A bitmap without a valid nine-patch chunk is stretched whole over the bounds, borders
        // included.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            new NinePatch(frame, chunk, null).draw(canvas, bounds, paint);
        } else {
            canvas.drawBitmap(frame, null, bounds, paint);
        }
    }
}
