/*
 * Handles messages for NetPhotoDataAdapter on a SynchronizedHandler bound to the GL root. Code 3
 * runs the Runnable in obj, and codes 1 and 2 tell the loading listener, if one is set, that
 * loading started or finished. Any other code raises AssertionError.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class NetPhotoHandler extends SynchronizedHandler {

    final NetPhotoDataAdapter adapter;

    NetPhotoHandler(final NetPhotoDataAdapter adp, GLRoot glRoot) {
        super(glRoot);
        adapter = adp;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 3:
            ((Runnable) message.obj).run();
            break;
        case 1:
            if (adapter.loadingListener != null) {
                adapter.loadingListener.onLoadingStarted();
            }
            break;
        case 2:
            if (adapter.loadingListener != null) {
                adapter.loadingListener.onLoadingFinished();
            }
            break;
        default:
            throw new AssertionError();
        }
    }
}
