package com.telsarel.photoeditor;

/**
 * Releases the final photo, if there is one, on the thread that runs it.
 */
class FlushRunnable implements Runnable {
    final PhotoFadeTask controller;

    FlushRunnable(PhotoFadeTask animationController) {
        this.controller = animationController;
    }

    public void run() {
        if (this.controller.finalPhoto != null) {
            this.controller.finalPhoto.release();
        }
    }
}
