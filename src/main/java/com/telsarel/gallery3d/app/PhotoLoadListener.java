/*
 * Carries one photo load result back to PhotoDataAdapter. onFutureDone stores the future and posts
 * this object as message 3 on mainHandler. run later hands requestId and that future to
 * onPhotoLoaded.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class PhotoLoadListener implements FutureListener, Runnable {
    /**
     * Kept with the listener so onPhotoLoaded can match the result to the request that started it.
     */
    private final long requestId;
    private Future future;

    final PhotoDataAdapter adapter;

    public PhotoLoadListener(final PhotoDataAdapter pda, long requestId) {
        adapter = pda;
        this.requestId = requestId;
    }

    @Override
    public void onFutureDone(Future fture) {
        future = fture;
        adapter.mainHandler.sendMessage(adapter.mainHandler.obtainMessage(
                3, this));
    }

    @Override
    public void run() {
        adapter.onPhotoLoaded(requestId, future);
    }
}
