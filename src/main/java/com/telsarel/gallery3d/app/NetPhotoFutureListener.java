/*
 * Moves a finished future onto the adapter's handler thread: onFutureDone stores the future and
 * posts this object as message 3, and run later passes the media id and future to the adapter's
 * onFutureDone.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class NetPhotoFutureListener implements FutureListener, Runnable {
    public NetPhotoFutureListener(NetPhotoDataAdapter netphotodataadapter, long l) {
        adapter = netphotodataadapter;
        mediaId = l;
    }

    @Override
    public void onFutureDone(Future future) {
        this.future = future;
        adapter.handler.sendMessage(adapter.handler
                .obtainMessage(3, this));
    }

    @Override
    public void run() {
        adapter.onFutureDone(mediaId, future);
    }

    final NetPhotoDataAdapter adapter;
    private Future future;
    private final long mediaId;
}
