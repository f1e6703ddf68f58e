package com.telsarel.gallery3d.ui;

import android.os.Message;

/**
 * The cluster grid window's handler: a thumbnail that a WindowSlot decoded on the thread pool is
 * taken in on the GL root's lock.
 */
class ClusterAlbumSlidingWindowHandler extends SynchronizedHandler {
    final ClusterAlbumSlidingWindow window;

    ClusterAlbumSlidingWindowHandler(ClusterAlbumSlidingWindow window, GLRoot root) {
        super(root);
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        // Only loaded-bitmap messages are handled; the thumbnail is applied under the GL root's
        // lock.
        if (message.what == WindowSlot.MSG_BITMAP_LOADED) {
            ((WindowSlot) message.obj).applyFuture();
        }
    }
}
