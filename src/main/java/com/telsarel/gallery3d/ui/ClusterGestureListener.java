/*
 * Turns gestures on a ClusterSlotView into slot actions. Flings and scrolls move the view's
 * scroller, and presses and taps are hit-tested against its layout and passed to the slot
 * listener. The pressed flag pairs each onDown sent to the listener with one onUp. onFling,
 * onLongPress, onScroll and onSingleTapUp each end a pending press first through cancelPress.
 */
package com.telsarel.gallery3d.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClusterGestureListener implements GestureDetector.OnGestureListener {
    final ClusterSlotView view;
    private boolean pressed;

    ClusterGestureListener(ClusterSlotView view) {
        this.view = view;
    }

    private void cancelPress() {
        if (pressed) {
            pressed = false;
            ((ClusterSlotView)view).slotListener.onUp();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // No press feedback starts here; onShowPress reports the press.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        cancelPress();
        // The velocity is negated so an upward fling scrolls forward, and the scroller is flung
        // within 0 to scrollLimit.
        int vy = (int) -velocityY;

        int scrollLimit = view.layout.getScrollLimit();
        // With no scroll range the fling is not consumed and no fling start is reported.
        boolean hasScrollRange = scrollLimit != 0;
        if (hasScrollRange) {
            ((ClusterSlotView)view).scroller.fling(vy, 0, scrollLimit);
            if (((ClusterSlotView)view).scrollListener != null) {
                ((ClusterSlotView)view).scrollListener.onFlingStart();
            }
            view.invalidate();
        }
        return hasScrollRange;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        cancelPress();
        // Does nothing when the down came during a scroll or presses are disabled. The finally
        // unlocks rendering even on the early return for an ignored hit.
        if (view.downInScrolling || view.pressDisabled) return;
        view.lockRendering();
        try {
            SlotHitResult r = view.layout.hitTest(
                    e.getX(), e.getY());
            if (r.ignored) return;
            int slotIndex = r.index;

            // A long tap needs a real slot (index not -1) and the static longTapDisabled flag to
            // be off.
            if (slotIndex != -1 && !ClusterSlotView.longTapDisabled)
                ((ClusterSlotView)view).slotListener.onLongTap(slotIndex, r.itemIndex);
        } finally {
            view.unlockRendering();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        cancelPress();
        int distance = ((ClusterSlotView)view).scroller.scrollBy(Math.round(distanceY), 0,
                ((ClusterSlotView)view).layout.getScrollLimit());

        // Scrolling past the end is handed to the edge view.
        if (view.overscrollEffect == 0 && distance != 0) {
            ((ClusterSlotView)view).edgeView.applyScroll(distance);
        }
        view.invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // Sends onDown at most once per press, and only for a slot hit that is not ignored.
        if (pressed) return;
        if (view.pressDisabled) return;
        SlotHitResult r = view.layout.hitTest(e.getX(), e.getY());
        int slotIndex = r.index;
        if (slotIndex != -1 && !r.ignored) {
            pressed = true;
            ((ClusterSlotView)view).slotListener.onDown(slotIndex);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        cancelPress();
        // A tap that began during a scroll, or one on an ignored area, is still consumed but not
        // reported.
        if (view.downInScrolling) return true;
        SlotHitResult r = view.layout.hitTest(e.getX(), e.getY());
        if (r.ignored) return true;
        int slotIndex = r.index;
        if (slotIndex != -1) {
            ((ClusterSlotView)view).slotListener.onSingleTapUp(slotIndex, r.itemIndex);
        }
        return true;
    }
}
