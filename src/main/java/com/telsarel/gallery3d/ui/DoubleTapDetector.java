/*
 * Detects a double tap on a slot: two touches within 300 ms, both on a slot, fire the listener's
 * onDoubleTap and reset all state.
 */
package com.telsarel.gallery3d.ui;

import android.view.MotionEvent;

class DoubleTapDetector {
	final NetSlotSetView view;
	private int clickCount;
	private long firstClickTime;
	private long secondClickTime;
	private int clickState;

	DoubleTapDetector(NetSlotSetView netslotsetview) {
		view = netslotsetview;
	}

	private void reset() {
		clickCount = 0;
		firstClickTime = 0L;
		secondClickTime = 0L;
		clickState = 0;
	}

	public boolean onTouch(MotionEvent motionevent) {
		// A first tap older than 300 ms is dropped, so a slow second touch starts a new sequence.
		if (firstClickTime != 0L && clickState != 0
				&& System.currentTimeMillis() - firstClickTime > 300L) {
			clickCount = 0;
			clickState = 0;
		}
		clickCount++;
		if (clickCount == 1) {
			firstClickTime = System.currentTimeMillis();
			// State 1 means the first tap hit a slot, 2 means it missed.
			clickState = view.isOnSlot(motionevent.getX(), motionevent.getY()) ? 1 : 2;
		} else if (clickCount == 2) {
			secondClickTime = System.currentTimeMillis();
			// Example: taps at 1000 and 1250 ms, both on a slot, fire. A failing second tap is not
			// reset here; the count keeps rising until the stale check clears it.
			if (clickState == 1 && secondClickTime - firstClickTime < 300L
					&& view.isOnSlot(motionevent.getX(), motionevent.getY())) {
				view.listener.onDoubleTap();
				reset();
				return true;
			}
		}
		return false;
	}
}
