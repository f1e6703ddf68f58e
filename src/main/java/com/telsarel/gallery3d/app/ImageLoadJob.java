/*
 * Background job that loads one MediaItem's image by running the job from requestImage(1) on the
 * same JobContext. It wraps the bitmap and the item's rotation in an ImageData, and returns null
 * if the context was cancelled during loading.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.ui.PhotoView.ImageData;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class ImageLoadJob implements ThreadPool$Job {

    private MediaItem item;
    final PhotoDataAdapter adapter;

    public ImageLoadJob(final PhotoDataAdapter pda, final MediaItem item) {
        adapter = pda;
        this.item = item;
    }

    @Override
    public ImageData run(ThreadPool$JobContext jc) {
        Bitmap bitmap = (Bitmap) item.requestImage(1).run(jc);
        if (jc.isCancelled())
            return null;
        int rotation = item.getRotation();
        // A negative rotation is clamped, so -90 becomes 0.
        if (rotation < 0)
            rotation = 0;
        return new ImageData(bitmap, rotation);
    }
}
