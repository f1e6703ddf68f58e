/*
 * Runs net album set events on the GL root's handler. Codes 1, 2 and 4 call the adapter's
 * loading-started, loading-finished and data-updated hooks, and code 3 runs the Runnable carried
 * in the message.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class NetAlbumSetHandler extends SynchronizedHandler {
	final NetAlbumSetDataAdapter adapter;

	NetAlbumSetHandler(NetAlbumSetDataAdapter adapter, GLRoot root) {
		super(root);
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message message) {
		// Codes other than 1 to 4 have no effect.
		switch (message.what) {
		case 1:
			adapter.onLoadingStarted();
			break;
		case 2:
			adapter.onLoadingFinished();
			break;
		case 3:
			((Runnable) message.obj).run();
			break;
		case 4:
			adapter.onDataUpdated();
			break;
		}
	}
}
