package com.telsarel.gallery3d.app.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 0 ends a request (its answer came, it failed, or 30 seconds passed): the footer leaves
 * its loading look for the "more" text and takes a new request; a removed footer (state 3) stays
 * as it is.
 */
class MoreListHandler extends Handler {

	final MoreListItem item;

	MoreListHandler(MoreListItem item) {
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 0 during a request counts; a late timeout after the answer, or a removed
		// footer, changes nothing.
		if (msg.what != 0 || item.state != 2)
			return;
		item.state = item.defaultState;
		item.loadingText.setVisibility(View.GONE);
		item.progressBar.setVisibility(View.GONE);
		item.endText.setVisibility(View.VISIBLE);
	}
}
