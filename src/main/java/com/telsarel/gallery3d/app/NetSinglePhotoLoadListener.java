/*
 * Carries one photo load result back to NetSinglePhotoDataAdapter. onFutureDone stores the future
 * and posts this object as message 2. run then passes requestId and that future to onPhotoLoaded
 * on the handler's thread.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class NetSinglePhotoLoadListener implements FutureListener, Runnable {
    private final long requestId;
    /**
     * Assigned in onFutureDone before the message is sent, so run reads the completed future.
     */
    private Future future;

    final NetSinglePhotoDataAdapter adapter;

    public NetSinglePhotoLoadListener(final NetSinglePhotoDataAdapter pda, long requestId) {
        adapter = pda;
        this.requestId = requestId;
    }

	@Override
    public void onFutureDone(Future fture) {
        future = fture;
        adapter.handler.sendMessage(adapter.handler.obtainMessage(
                2, this));
    }

    @Override
    public void run() {
        adapter.onPhotoLoaded(requestId, future);
    }
}
