package com.telsarel.photoeditor;

/**
 * Runs filter groups 0, 1, 3 and 4 in a chain, swapping between two buffers, then posts the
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
            // The buffers are made lazily from the source so that they have its size.
            if (this.process.outputPhotos[0] == null) {
                this.process.outputPhotos[0] = Photo.create(this.process.sourcePhotos[1]);
            }
            if (this.process.outputPhotos[1] == null) {
                this.process.outputPhotos[1] = Photo.create(this.process.sourcePhotos[1]);
            }

            // Each stage reads the buffer the last stage wrote; the result ends up in
            // outputPhotos[1].
            this.process.outputPhotos[0] = FilterProcess.access$900(this.process, 0, this.process.sourcePhotos[1], this.process.outputPhotos[0], false);
            this.process.outputPhotos[1] = FilterProcess.access$900(this.process, 1, this.process.outputPhotos[0], this.process.outputPhotos[1], true);
            this.process.outputPhotos[0] = FilterProcess.access$900(this.process, 3, this.process.outputPhotos[1], this.process.outputPhotos[0], true);
            this.process.outputPhotos[1] = FilterProcess.access$900(this.process, 4, this.process.outputPhotos[0], this.process.outputPhotos[1], true);

            this.process.outputPhotos[1].update();

            this.process.photoView.post(new PreviewClearTask(this));
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.callback.onDone(null);
        }
    }
}
