package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * Runs the same filter chain as RenderPhotoTask, but reads the result back as a Bitmap.
 */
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
            if (this.process.outputPhotos[0] == null) {
                this.process.outputPhotos[0] = Photo.create(this.process.sourcePhotos[1]);
            }
            if (this.process.outputPhotos[1] == null) {
                this.process.outputPhotos[1] = Photo.create(this.process.sourcePhotos[1]);
            }
            this.process.outputPhotos[0] = FilterProcess.access$900(this.process, 0, this.process.sourcePhotos[1], this.process.outputPhotos[0], false);
            this.process.outputPhotos[1] = FilterProcess.access$900(this.process, 1, this.process.outputPhotos[0], this.process.outputPhotos[1], true);
            this.process.outputPhotos[0] = FilterProcess.access$900(this.process, 3, this.process.outputPhotos[1], this.process.outputPhotos[0], true);
            this.process.outputPhotos[1] = FilterProcess.access$900(this.process, 4, this.process.outputPhotos[0], this.process.outputPhotos[1], true);
            // The read-back happens on the rendering thread; only the bitmap is handed to the UI
            // thread.
            final Bitmap bitmap = this.process.outputPhotos[1].toBitmap();
            this.process.photoView.post(new BitmapSetTask(this, bitmap));
        } catch (NullPointerException e) {
            // On a NullPointerException the callback gets null in place of a bitmap.
            e.printStackTrace();
            this.callback.onDone(null);
        }
    }
}
