package com.telsarel.gallery3d.ui;

import android.os.Message;

/**
 * The shared-album grid window's handler: a thumbnail that a MediaDisplayItem loaded on the
 * thread pool is taken in on the GL root's lock.
 */
class SlidingWindowHandler extends SynchronizedHandler {
    final NetAlbumSlidingWindow window;

    SlidingWindowHandler(NetAlbumSlidingWindow window, GLRoot root) {
        super(root);
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MediaDisplayItem.MSG_BITMAP_LOADED) {
            ((MediaDisplayItem) message.obj).applyFuture();
        }
    }
}
