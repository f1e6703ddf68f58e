/*
 * Manages a list's load-more footer. It adds the footer to the ListView, shows the loading views
 * and installs its own scroll listener, which asks the data listener for more. A handler gets
 * message 0 either after a 30-second delay or at once through resetTimeout. removeFooter sets
 * state 3 and takes the footer off the list.
 */
package com.telsarel.gallery3d.app.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class MoreListItem {

	/**
	 * Starts at 0 and is set to 3 by removeFooter.
	 */
	public int state = 0;

	public int defaultState = 1;

	protected ListView listView = null;

	protected View footerView = null;

	protected TextView loadingText = null;

	protected ProgressBar progressBar = null;

	protected TextView endText = null;

	public String placeholderText = "";

	MoreListItem$IMoreDateListener listener;

	private Handler timeoutHandler = new MoreListHandler(this);

	private AbsListView.OnScrollListener scrollListener = new MoreListScrollListener(
			this);

	View.OnClickListener clickListener = new MoreListClickListener(this);

	public MoreListItem(ListView lv, View footer, MoreListItem$IMoreDateListener l) {
		listener = l;
		// footerView must be set before attachTo, because attachTo adds it to the list.
		footerView = footer;
		attachTo(lv);
		bindFooter(footer);
	}

	private void attachTo(ListView lv) {
		listView = lv;
		listView.addFooterView(footerView);
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Queues message 0 to arrive 30 seconds later.
	 */
	protected void startTimeout() {
		Message msg = Message.obtain();
		msg.what = 0;
		timeoutHandler.sendMessageDelayed(msg, 30000L);
	}

	protected void bindFooter(View footerview) {
		this.footerView = footerview;
		loadingText = (TextView) this.footerView
				.findViewById(R.id.TextView01);
		progressBar = (ProgressBar) this.footerView
				.findViewById(R.id.ProgressBar01);
		endText = (TextView) this.footerView.findViewById(R.id.WaitingBtn);
		// The loading text and progress bar start visible, and the end text is hidden but still
		// clickable.
		loadingText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		endText.setVisibility(View.GONE);
		endText.setOnClickListener(clickListener);
	}

	public void resetTimeout() {
		// Any pending delayed message 0 is dropped and a new one is delivered at once, so the
		// timeout runs only once.
		timeoutHandler.removeMessages(0);
		Message msg = Message.obtain();
		msg.what = 0;
		timeoutHandler.sendMessage(msg);
	}

	public void removeFooter() {
		state = 3;
		// The footer is removed only once the list has an adapter.
		if (listView.getAdapter() != null) {
			listView.removeFooterView(footerView);
		}
	}

}
