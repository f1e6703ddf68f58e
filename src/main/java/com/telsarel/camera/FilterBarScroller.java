/*
 * Scrolls the filter bar, as a Runnable, so that the child at targetIndex sits at the scroll
 * view's left edge.
 */
package com.telsarel.camera;

class FilterBarScroller implements Runnable {

	final FilterBarListView filterBar;
	final int targetIndex;

	FilterBarScroller(FilterBarListView opList, int index) {
		filterBar = opList;
		targetIndex = index;
	}

	public void run() {
		if (targetIndex < filterBar.itemContainer.getChildCount()) {
			// The offset is the sum of the widths before the target, so widths 80 and 90 with
			// target 2 give 170. An index outside the child count does nothing.
			int sum = 0;
			for (int i = 0; i < targetIndex; i++) {
				sum += filterBar.itemContainer.getChildAt(i).getWidth();
			}
			filterBar.scrollView.scrollTo(sum, 0);
			filterBar.invalidate();
		}
	}
}
