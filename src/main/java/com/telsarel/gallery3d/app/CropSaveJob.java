/*
 * Background job that builds CropImage's result Intent from the crop rectangle. The rectangle is
 * rounded to whole pixels and always returned as "cropped-rect". Depending on the caller's extras,
 * the crop is written to the EXTRA_OUTPUT Uri, returned inline as "data", and/or set as wallpaper,
 * cropping the bitmap at most once. If none of those produced output, the crop is saved to the
 * media provider and its Uri becomes the result data. Cancellation, or a failed write or wallpaper
 * call, returns null.
 */
package com.telsarel.gallery3d.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class CropSaveJob implements ThreadPool$Job {

    final CropImage activity;
    private final RectF cropRect;

    public CropSaveJob(final CropImage activity, RectF rect) {
        this.activity = activity;
        cropRect = rect;
    }

    @Override
    public Intent run(ThreadPool$JobContext jc) {
        boolean outputted = false;
        Bitmap cropped = null;
        RectF rect = cropRect;
        Bundle myExtras = activity.getIntent().getExtras();
        // Each edge is rounded separately: (10.4, 20.5, 100.6, 200.49) becomes (10, 21, 101, 200).
        Rect roundRect = new Rect(Math.round(rect.left),
                Math.round(rect.top), Math.round(rect.right),
                Math.round(rect.bottom));
        Intent result = new Intent();
        result.putExtra("cropped-rect", roundRect);
        if (myExtras != null) {
            Uri targetUri = (Uri) myExtras
                    .getParcelable(MediaStore.EXTRA_OUTPUT);
            if (targetUri != null) {
                // Cancellation is checked before each step that crops or writes.
                if (jc.isCancelled())
                    return null;
                cropped = activity.getCroppedImage(roundRect);
                if (!activity.saveBitmapToUri(jc, cropped, targetUri))
                    return null;
                outputted = true;
            }
            boolean returnData = myExtras.getBoolean("return-data", false);
            if (returnData) {
                if (jc.isCancelled())
                    return null;
                // The bitmap cropped for the output Uri is reused here rather than cropped again.
                if (cropped == null)
                    cropped = activity.getCroppedImage(roundRect);
                result.putExtra("data", cropped);
                outputted = true;
            }
            boolean setWallpaper = myExtras.getBoolean("set-as-wallpaper", false);
            if (setWallpaper) {
                if (jc.isCancelled())
                    return null;
                if (cropped == null)
                    cropped = activity.getCroppedImage(roundRect);
                if (!activity.setAsWallpaper(jc, cropped))
                    return null;
                outputted = true;
            }
        }
        // Also reached when the extras are null, so a request without extras still saves to the
        // media provider.
        if (!outputted) {
            if (jc.isCancelled())
                return null;
            if (cropped == null)
                cropped = activity.getCroppedImage(roundRect);
            Uri uri = activity.saveToMediaProvider(jc, cropped);
            // A null Uri leaves the result without data, but the result is still returned.
            if (uri != null)
                result.setData(uri);
        }

        return result;
    }

}
