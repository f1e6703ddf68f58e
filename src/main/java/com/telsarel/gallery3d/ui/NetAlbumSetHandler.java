package com.telsarel.gallery3d.ui;

import android.os.Message;

import com.android.gallery3d.common.Utils;

class NetAlbumSetHandler extends SynchronizedHandler {
    final NetAlbumSetSlidingWindow window;

    NetAlbumSetHandler(NetAlbumSetSlidingWindow window, GLRoot root) {
        super(root);
        this.window = window;
    }

    @Override
    public void handleMessage(Message message) {
        // Only message code -4795678 is expected here, and its object must be a
        // MediaItemDisplayItem.
        Utils.a(message.what == -4795678);
        MediaItemDisplayItem entry = (MediaItemDisplayItem) message.obj;
        entry.applyThumbnail();
    }
}
