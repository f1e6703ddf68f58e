/*
 * Runs filter groups 0, 1, 3 and 4 in turn through FilterProcess.access$900, passing each result
 * between the two workPhotos. It converts the final one to a Bitmap and posts a BitmapSetTask to
 * the photo view. A NullPointerException anywhere in the chain is caught and reported on this
 * thread as callback.onDone(null).
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

class RenderBitmapTask implements Runnable {
    final FilterProcess process;
    final OnDoneBitmapCallback callback;

    RenderBitmapTask(final FilterProcess process, final OnDoneBitmapCallback callback) {
        this.process = process;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The buffers are created lazily as copies of cachedPhotos[1], which must already be
            // set, for example by LoadBitmapTask.
            if (this.process.workPhotos[0] == null) {
                this.process.workPhotos[0] = Photo.copyOf(this.process.cachedPhotos[1]);
            }
            if (this.process.workPhotos[1] == null) {
                this.process.workPhotos[1] = Photo.copyOf(this.process.cachedPhotos[1]);
            }
            // The chain runs cachedPhotos[1] to buffer 0 (group 0), to 1 (group 1), to 0 (group 3)
            // and to 1 (group 4), so the result ends in workPhotos[1]; only the first step passes
            // false.
            this.process.workPhotos[0] = FilterProcess.access$900(this.process, 0, this.process.cachedPhotos[1], this.process.workPhotos[0], false);
            this.process.workPhotos[1] = FilterProcess.access$900(this.process, 1, this.process.workPhotos[0], this.process.workPhotos[1], true);
            this.process.workPhotos[0] = FilterProcess.access$900(this.process, 3, this.process.workPhotos[1], this.process.workPhotos[0], true);
            this.process.workPhotos[1] = FilterProcess.access$900(this.process, 4, this.process.workPhotos[0], this.process.workPhotos[1], true);
            final Bitmap bitmap = this.process.workPhotos[1].toBitmap();
            this.process.photoView.post(new BitmapSetTask(this, bitmap));
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.callback.onDone(null);
        }
    }
}
