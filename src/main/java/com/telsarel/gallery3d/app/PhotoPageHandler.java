package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class PhotoPageHandler extends SynchronizedHandler {
	final PhotoPage page;

	PhotoPageHandler(PhotoPage photoPage, GLRoot root) {
		super(root);
		this.page = photoPage;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			page.hideBars();
			return;
		case 2:
			page.refreshBars();
			return;
		default:
			// Any other message code throws an AssertionError, so a new code needs its own case
			// here.
			throw new AssertionError(message.what);
		}
	}
}
