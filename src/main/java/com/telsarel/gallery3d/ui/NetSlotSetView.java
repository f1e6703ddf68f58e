package com.telsarel.gallery3d.ui;

import android.view.MotionEvent;

/**
 * The rows of the shared albums laid out by a NetSlotSetView$Layout, as a touch area: two taps on
 * album rows in quick succession tell the listener of a double tap.
 */
public class NetSlotSetView extends GLView {
    /**
     * Told when two taps on album rows come less than 300 ms apart.
     */
    public interface Listener {
        void onDoubleTap();
    }

    final NetSlotSetView$Layout layout;
    Listener listener;
    private final DoubleTapDetector doubleTapDetector = new DoubleTapDetector(this);

    public NetSlotSetView(AlbumSetView.Spec spec) {
        layout = new NetSlotSetView$Layout(spec);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSlotCount(int count) {
        layout.setSlotCount(count);
        invalidate();
    }

    /**
     * The content is scrolled to position (from the top of the rows).
     */
    public void setScrollPosition(int position) {
        // Clamped to [0, scroll limit]. With a limit of 500, 700 becomes 500 and -20 becomes 0.
        scrollY = Math.max(0, Math.min(position, layout.getScrollLimit()));
        invalidate();
    }

    /**
     * Whether (x, y), in view coordinates, is on an album row.
     */
    boolean isOnSlot(float x, float y) {
        // y is shifted by the scroll into content coordinates before the lookup.
        return layout.getSlotIndexByPosition(x, y + scrollY) != -1;
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        layout.setSize(right - left, bottom - top);
        // Clamped again, since a new size can change the scroll limit.
        setScrollPosition(scrollY);
    }

    /**
     * Every touch that goes down counts as a tap for the double-tap detector.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        // Only down events reach the detector, and only while there is a listener.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
                && listener != null) {
            doubleTapDetector.onTouch(event);
        }
        // Every event is consumed, whether or not it lands on a row.
        return true;
    }
}
