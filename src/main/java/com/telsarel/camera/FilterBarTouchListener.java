/*
 * Passes every touch on an item to filterBar.handleItemTouch and returns false, so the view's own
 * touch handling still runs.
 */
package com.telsarel.camera;

import android.view.MotionEvent;
import android.view.View;

class FilterBarTouchListener implements View.OnTouchListener {

	final FilterBarListView filterBar;

	FilterBarTouchListener(FilterBarListView opList) {
		filterBar = opList;
	}

	public boolean onTouch(View v, MotionEvent event) {
		filterBar.handleItemTouch(v, event);
		return false;
	}
}
