/*
 * Passes its stored index to the photo view's setFadeAlpha, reached through the PhotoFadeTask's
 * animation, on whichever thread runs it.
 */
package com.telsarel.photoeditor;

/**
 * Same action as SelectIndexRunnable: passes index to setFadeAlpha.
 */
class ApplyIndexRunnable implements Runnable {
    final PhotoFadeTask controller;
    final int index;

    ApplyIndexRunnable(PhotoFadeTask controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    public void run() {
        this.controller.animation.photoView.setFadeAlpha(this.index);
    }
}
