/*
 * Forwards sliding-window events to a NetAlbumView: replacing a slot's display item, resizing the
 * slot count, and redrawing when an active item loads.
 */
package com.telsarel.gallery3d.ui;

class NetAlbumViewListener implements NetAlbumSlidingWindow$Listener {


	final NetAlbumView view;

	NetAlbumViewListener(NetAlbumView v) {
		view = v;
	}

	@Override
	public void onItemReplaced(int i, DisplayItem layoutitem, DisplayItem animationtext) {
		view.removeDisplayItem(layoutitem);
		view.placeItem(i, animationtext);
	}

	@Override
	public void onTotalCountChanged(int i) {
		// When setSlotCount returns true, the range first collapses to its midpoint, so 10..30
		// becomes 20..20, before the view's range is reapplied.
		if (view.setSlotCount(i)) {
			int j = (view.getVisibleStart() + view.getVisibleEnd()) / 2;
			view.setVisibleRange(j, j);
		}
		view.setVisibleRange(view.getVisibleStart(), view.getVisibleEnd());
		view.invalidate();
	}

	@Override
	public void onActiveItemLoaded() {
		view.invalidate();
	}
}
