/*
 * Bridges a finished photo future to the main handler. The future is kept and this object is
 * posted as message 3; run then passes the request id and future to the adapter's onPhotoLoaded.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class PhotoLoadListener2 implements FutureListener, Runnable {
	final PhotoDataAdapter adapter;

	private Future future;

	private final long requestId;

	public PhotoLoadListener2(PhotoDataAdapter adapter, long id) {
		this.adapter = adapter;
		this.requestId = id;
	}

	@Override
	public void onFutureDone(Future future) {
		// The future must be stored before posting, because run reads it.
		this.future = future;
		adapter.mainHandler.sendMessage(adapter.mainHandler.obtainMessage(3, this));
	}

	@Override
	public void run() {
		adapter.onPhotoLoaded(requestId, future);
	}
}
