/*
 * Callbacks from MoreListItem for a load-more request and for scroll-state changes.
 */
package com.telsarel.gallery3d.app.circle;

import android.widget.AbsListView;

public abstract interface MoreListItem$IMoreDateListener {
	public abstract void onLoadMoreRequested(AbsListView paramAbsListView,
			int paramInt);

	public abstract void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt);
}
