package com.telsarel.photoeditor;

/**
 * Applies the fade alpha index to the photo view on the thread that runs it.
 */
class SelectIndexRunnable implements Runnable {
    final PhotoFadeTask controller;
    final int index;

    SelectIndexRunnable(PhotoFadeTask animationController, int index) {
        this.controller = animationController;
        this.index = index;
    }

    public void run() {
        this.controller.animation.photoView.setFadeAlpha(this.index);
    }
}
