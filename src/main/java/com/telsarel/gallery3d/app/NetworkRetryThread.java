package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.NetworkUtil;

class NetworkRetryThread extends Thread {
	final GalleryStartRunnable owner;

	NetworkRetryThread(GalleryStartRunnable runnable) {
		super();
		owner = runnable;
	}

	@Override
	public void run() {
		try {
			// Requests an update, and sends the usage counts and a check-in, only when a network is
			// available; any exception is printed and ends the thread.
			if (NetworkUtil.isNetworkAvailable(this.owner.gallery.getAndroidContext())) {
				this.owner.gallery.getRequestHandler().requestUpdate(this.owner.handler);
				this.owner.gallery.getRequestHandler().submitUploadInfo(
						this.owner.gallery.getAndroidContext(), this.owner.handler);
				this.owner.gallery.getRequestHandler().submitUserInfo(this.owner.handler);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
