/*
 * Handler bound to the GL root that turns loader messages into adapter calls. Message 1 starts
 * loading, 2 finishes it, 3 runs the Runnable carried in obj, and 4 refreshes the albums.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

/**
 * 相册handler处理消息
 */
class AlbumSetDataHandler  extends SynchronizedHandler {
    final AlbumSetDataAdapter adapter;

    AlbumSetDataHandler(AlbumSetDataAdapter adapter, GLRoot root) {
        super(root);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other message code is ignored.
        switch (message.what) {
            case 1: {
                adapter.onLoadStart();
                break;
            }
            case 2: {
                adapter.onLoadFinish();
                break;
            }
            case 3: {
                ((Runnable) message.obj).run();
                break;
            }
            case 4: {
                adapter.updateAlbums();
                break;
            }
        }
    }
}
