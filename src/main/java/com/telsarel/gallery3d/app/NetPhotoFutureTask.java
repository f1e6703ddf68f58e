/*
 * Carries one finished load back to NetPhotoDataAdapter. onFutureDone stores the future and posts
 * this object as message 3 on the adapter's handler. run passes the media id and that stored
 * future to onLoadComplete, so it must come after onFutureDone.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class NetPhotoFutureTask implements FutureListener, Runnable {
    final NetPhotoDataAdapter adapter;
    private Future future;
    private final long mediaId;

    public NetPhotoFutureTask(NetPhotoDataAdapter netPhotoDataAdapter, long id) {
        super();
        this.adapter = netPhotoDataAdapter;
        this.mediaId = id;
    }

    @Override
    public void onFutureDone(Future result) {
        this.future = result;
        this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(3, this));
    }

    @Override
    public void run() {
        this.adapter.onLoadComplete(this.mediaId, this.future);
    }
}
