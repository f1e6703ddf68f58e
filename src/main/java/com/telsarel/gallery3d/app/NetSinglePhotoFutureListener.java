/*
 * When a future completes, posts message 1 with the future as obj to the adapter's handler, so the
 * result is handled on that handler's thread.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class NetSinglePhotoFutureListener implements FutureListener {

	final NetSinglePhotoDataAdapter adapter;

	NetSinglePhotoFutureListener(final NetSinglePhotoDataAdapter adp) {
		adapter = adp;
	}

	@Override
	public void onFutureDone(Future future) {
		adapter.handler.sendMessage(adapter.handler.obtainMessage(
				1, future));
	}
}
