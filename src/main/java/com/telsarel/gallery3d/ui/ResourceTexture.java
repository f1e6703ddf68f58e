package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A texture showing a drawable resource (a bitmap image). Its size is known from the image's
 * bounds before it is decoded; the pixels are decoded when the texture is first drawn and freed
 * once GL holds them.
 */
public class ResourceTexture extends BaseTexture {
    protected final Context context;
    protected final int resId;

    /**
     * The decoded image while it waits for the upload; null once handed back.
     */
    protected Bitmap bitmap;

    public ResourceTexture(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        setOpaque(false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, so construction decodes no pixels. A resource that reports no
        // bounds leaves the size unset until the first decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            setSize(options.outWidth, options.outHeight);
        }
    }

    /**
     * Decodes the image once as ARGB_8888 (scaled to the screen density like any drawable) and
     * keeps it in bitmap until it is handed back.
     */
    protected Bitmap decodeBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
            // Sets the size again from the image that was actually decoded.
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        return bitmap;
    }

    @Override
    protected Bitmap renderBitmap() {
        return decodeBitmap();
    }

    /**
     * Uploaded pixels are freed; the image is decoded again if the texture has to upload again.
     */
    @Override
    protected void recycleBitmap(Bitmap b) {
        // Only the cached bitmap is forgotten, so the next renderBitmap decodes it again.
        if (b == bitmap) {
            bitmap = null;
        }
        // During finalization the bitmap is not recycled here.
        if (!inFinalizer()) {
            b.recycle();
        }
    }
}
