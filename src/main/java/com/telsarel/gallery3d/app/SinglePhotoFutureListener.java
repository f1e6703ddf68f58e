/*
 * Posts a finished image future to the adapter's handler as message 1, where it is decoded as a
 * thumbnail while isLargeImage is false.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class SinglePhotoFutureListener implements FutureListener {
	final SinglePhotoDataAdapter adapter;

	SinglePhotoFutureListener(SinglePhotoDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFutureDone(Future future) {
		adapter.handler.sendMessage(adapter.handler.obtainMessage(1, future));
	}
}
