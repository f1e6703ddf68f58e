/*
 * Bridges a finished photo future to the single photo adapter. The future is stored and this
 * object is posted as message 2, which the handler runs; run then hands the request id and future
 * to onPhotoLoaded.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class SinglePhotoLoadListener implements FutureListener, Runnable {
	final SinglePhotoDataAdapter adapter;

	private final long requestId;

	private Future future;

	public SinglePhotoLoadListener(SinglePhotoDataAdapter adapter, long id) {
		this.adapter = adapter;
		this.requestId = id;
	}

	@Override
	public void onFutureDone(Future future) {
		// The future is stored before posting, because run reads it when the handler processes the
		// message.
		this.future = future;
		adapter.handler.sendMessage(this.adapter.handler.obtainMessage(2, this));
	}

	@Override
	public void run() {
		this.adapter.onPhotoLoaded(this.requestId,
				this.future);
	}
}
