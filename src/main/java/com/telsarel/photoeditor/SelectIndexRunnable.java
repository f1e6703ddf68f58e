package com.telsarel.photoeditor;

/**
 * Applies the rotation value index to the photo view on the thread that runs it.
 */
class SelectIndexRunnable implements Runnable {
    final PhotoFadeTask controller;
    final int index;

    SelectIndexRunnable(PhotoFadeTask animationController, int index) {
        this.controller = animationController;
        this.index = index;
    }

    public void run() {
        this.controller.animation.photoView.applyRotation(this.index);
    }
}
