/*
 * When run, starts a new NetworkRetryThread and gives it this runnable, whose fields carry the
 * gallery and the handler.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;

class GalleryStartRunnable implements Runnable {
    final Gallery gallery;
    final Handler handler;

    GalleryStartRunnable(Gallery gallery, Handler handler) {
        this.gallery = gallery;
        this.handler = handler;
    }

    public void run() {
        new NetworkRetryThread(this).start();
    }
}
