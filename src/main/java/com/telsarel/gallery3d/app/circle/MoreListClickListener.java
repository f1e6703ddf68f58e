package com.telsarel.gallery3d.app.circle;

import android.view.View;

/**
 * A tap on the footer's "more" text asks for the next rows again, e.g. after a failed or
 * timed-out request.
 */
class MoreListClickListener implements View.OnClickListener {

	final MoreListItem item;

	MoreListClickListener(MoreListItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Without a list view the bottom position passed on is 0.
		MoreListScrollListener.requestMore(item, item.listView,
				item.listView == null ? 0 : item.listView.getCount());
	}
}
