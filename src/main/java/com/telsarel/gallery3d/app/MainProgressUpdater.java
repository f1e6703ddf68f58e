/*
 * Runnable that, when run, sets MainActivity's indeterminate progress indicator to the visibility
 * fixed at construction.
 */
package com.telsarel.gallery3d.app;

class MainProgressUpdater implements Runnable {

    final MainActivity activity;
    boolean visible;

    public MainProgressUpdater(final MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.setProgressBarIndeterminateVisibility(visible);
    }
}
