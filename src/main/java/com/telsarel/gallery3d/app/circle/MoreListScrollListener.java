package com.telsarel.gallery3d.app.circle;

import android.view.View;
import android.widget.AbsListView;

/**
 * Asks the owner for more rows once the list shows its last row (the footer), unless a request is
 * under way (state 2) or the footer is gone (state 3); scroll states are passed on.
 */
class MoreListScrollListener implements AbsListView.OnScrollListener {

	final MoreListItem item;

	MoreListScrollListener(MoreListItem item) {
		this.item = item;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires on every scroll event that reaches the end; requestMore's state check allows one
		// request at a time.
		if (totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount)
			requestMore(item, view, firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (item.listener != null)
			item.listener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Puts the footer in its loading look (state 2), starts the timeout and asks the owner.
	 */
	static void requestMore(MoreListItem item, AbsListView view, int onBottom) {
		// Without an owner nobody could load, so the footer keeps its look.
		if (item.state == 2 || item.state == 3 || item.listener == null)
			return;
		// Set before the owner is asked, so a request made from inside that call returns early.
		item.state = 2;
		item.loadingText.setVisibility(View.VISIBLE);
		item.progressBar.setVisibility(View.VISIBLE);
		item.endText.setVisibility(View.GONE);
		item.startTimeout();
		item.listener.onLoadMoreRequested(view, onBottom);
	}
}
