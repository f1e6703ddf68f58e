/*
 * Loads a bitmap into the filter process. The bitmap becomes originalPhoto, and a second Photo
 * built from it goes to cachedPhotos[1] and is passed through FilterProcess.access$900 with group
 * 2 and originalPhoto as source. callback.onDone is then posted to the photo view's thread.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

class LoadBitmapTask implements Runnable {
    final FilterProcess process;
    final Bitmap bitmap;
    final OnDoneCallback callback;

    LoadBitmapTask(final FilterProcess process, final Bitmap bitmap, final OnDoneCallback callback) {
        this.process = process;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.process.originalPhoto = Photo.fromBitmap(this.bitmap);
        this.process.cachedPhotos[1] = Photo.fromBitmap(this.bitmap);
        this.process.cachedPhotos[1] = FilterProcess.access$900(this.process, 2, this.process.originalPhoto, this.process.cachedPhotos[1], false);
        this.process.photoView.post(new DoneCallbackRunnable(this));
    }
}
