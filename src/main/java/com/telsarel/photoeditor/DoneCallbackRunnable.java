/*
 * Calls the load task's callback.onDone on the thread that runs it; LoadBitmapTask posts this to
 * the photo view.
 */
package com.telsarel.photoeditor;

class DoneCallbackRunnable implements Runnable {
    final LoadBitmapTask task;

    DoneCallbackRunnable(LoadBitmapTask loadBitmapTask) {
        this.task = loadBitmapTask;
    }

    public void run() {
        this.task.callback.onDone();
    }
}
