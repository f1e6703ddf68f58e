/*
 * Handler on the GL root that maps the cluster album loader's message codes to UI work. Codes 1
 * and 2 report loading start and finish to the optional loading listener, and code 3 runs the
 * Runnable carried in obj.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class ClusterAlbumHandler extends SynchronizedHandler {
	final ClusterAlbumDataAdapter adapter;

	ClusterAlbumHandler(ClusterAlbumDataAdapter adapter, GLRoot root) {
		super(root);
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (adapter.loadingListener != null) {
				adapter.loadingListener.onLoadingStarted();
			}
			break;
		case 2:
			if (adapter.loadingListener != null) {
				adapter.loadingListener.onLoadingFinished();
			}
			break;
		case 3:
			if (msg.obj != null) {
				((Runnable) msg.obj).run();
			}
			break;
		// Unknown codes are dropped without effect.
		default:
			break;
		}
	}
}
