/*
 * Routes gesture callbacks from a GestureDetector on the album set page either to the GL root or
 * to the slot view of the current tab. Down, show-press, tap and long-press reach the view only
 * while glRoot.getState() is 0; otherwise they are swallowed. Scrolls and flings are split by
 * their dominant direction, and page.previousTab records which way the current gesture was claimed
 * so it stays with one target. Taps, long presses and scrolls or flings sent to the view lock the
 * root first.
 */
package com.telsarel.gallery3d.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AlbumSetGestureListener implements GestureDetector.OnGestureListener {

    final AlbumSetPage page;

    AlbumSetGestureListener(final AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // This is set before the state check, so every down marks the page as pending an update,
        // even when the root is busy.
        page.pendingUpdate = true;
        if (page.glRoot.getState() != 0) {
            return true;
        }
        return page.views[page.currentTab].onDown(e, page.slotViewTop);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (page.glRoot.getState() != 0) {
            return;
        }
        page.views[page.currentTab].onShowPress(e, page.slotViewTop);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (page.glRoot.getState() != 0) {
            return true;
        }
        page.glRoot.enterLockedState();
        return page.views[page.currentTab].onSingleTapUp(e, page.slotViewTop);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
    	float movedX = e2.getX() - e1.getX();
    	float movedY = e2.getY() - e1.getY();
        // 当滑动范围X方向大于Y方向时，则处理切换标签事件，否则事件交由列表处理。
    	if (Math.abs(movedX) > Math.abs(movedY) && page.previousTab != 2) {
    		page.previousTab = 1;
    		return page.glRoot.handleScroll(distanceX, distanceY);
    	} else if (page.previousTab != 1) {
    		page.previousTab = 2;
            page.glRoot.enterLockedState();
            return page.views[page.currentTab].onScroll(e1, e2, distanceX, distanceY,
                    page.slotViewTop);
    	}
    	// Reached only when previousTab is 1 but the move is now mostly vertical, so the event is
    	// consumed without being forwarded.
    	return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
    	boolean processed;
    	float movedX = e2.getX() - e1.getX();
    	float movedY = e2.getY() - e1.getY();
        // 当滑动范围X方向大于Y方向时，则处理切换标签事件，否则事件交由列表处理。
    	if (Math.abs(movedX) > Math.abs(movedY) && page.previousTab != 2) {
    		processed = page.glRoot.handleSwipe(velocityX, velocityY);
    	} else if (page.previousTab != 1) {
    		page.glRoot.enterLockedState();
    		processed = page.views[page.currentTab].onFling(e1, e2, velocityX, velocityY,
                    page.slotViewTop);
    	} else {
    		// The gesture was already claimed horizontally but the fling is mostly vertical, so it
    		// is consumed and dropped.
    		return true;
    	}
        return processed;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (page.glRoot.getState() != 0) {
            return;
        }
        page.glRoot.enterLockedState();
        page.views[page.currentTab].onLongPress(e, page.slotViewTop);
    }
}
