package com.telsarel.photoeditor;

/**
 * Runs filter groups 0, 1, 3 and 4 in a chain, swapping between two workPhotos, then posts the
 * preview update.
 */
class RenderPhotoTask implements Runnable {
    final FilterProcess process;
    final OnDoneBitmapCallback callback;

    RenderPhotoTask(final FilterProcess process, final OnDoneBitmapCallback callback) {
        this.process = process;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The workPhotos are made lazily from the source so that they have its size.
            if (this.process.workPhotos[0] == null) {
                this.process.workPhotos[0] = Photo.copyOf(this.process.cachedPhotos[1]);
            }
            if (this.process.workPhotos[1] == null) {
                this.process.workPhotos[1] = Photo.copyOf(this.process.cachedPhotos[1]);
            }

            // Each stage reads the buffer the last stage wrote; the result ends up in
            // workPhotos[1].
            this.process.workPhotos[0] = FilterProcess.access$900(this.process, 0, this.process.cachedPhotos[1], this.process.workPhotos[0], false);
            this.process.workPhotos[1] = FilterProcess.access$900(this.process, 1, this.process.workPhotos[0], this.process.workPhotos[1], true);
            this.process.workPhotos[0] = FilterProcess.access$900(this.process, 3, this.process.workPhotos[1], this.process.workPhotos[0], true);
            this.process.workPhotos[1] = FilterProcess.access$900(this.process, 4, this.process.workPhotos[0], this.process.workPhotos[1], true);

            this.process.workPhotos[1].uploadBitmap();

            this.process.photoView.post(new PreviewClearTask(this));
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.callback.onDone(null);
        }
    }
}
