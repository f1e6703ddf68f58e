/*
 * Relays a finished load to the main thread. onFutureDone keeps the future and posts this object
 * as message 3, and run then hands the id and the future to the adapter.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * photo加载任务
 */
class PhotoLoadTask implements FutureListener, Runnable {
    final PhotoDataAdapter adapter;
    private final long mediaId;
    private Future future;


    public PhotoLoadTask(PhotoDataAdapter adapter, long mediaId) {
        this.adapter = adapter;
        this.mediaId = mediaId;
    }

    @Override
    public void onFutureDone(Future future) {
        this.future = future;
        adapter.mainHandler.sendMessage(adapter.mainHandler.obtainMessage(
                3, this));
    }

    @Override
    public void run() {
        // A NoClassDefFoundError from the adapter is printed and swallowed, so it does not reach
        // the handler.
        try {
            adapter.onTaskDone(mediaId, future);
        }catch(NoClassDefFoundError e){
            e.printStackTrace();
        }
    }
}
