package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The vertical scroll position of a slot view: moved by a drag (scrollBy), or thrown by a fling
 * that advance() plays out frame by frame.
 */
class SlotScroller {
    private final OverScroller scroller;
    private int position;

    SlotScroller(Context context) {
        scroller = new OverScroller(context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Throws the position at velocity (pixels per second, positive is down the content), stopping
     * within [min, max].
     */
    public void fling(int velocity, int min, int max) {
        int current = Math.max(min, Math.min(position, max));
        scroller.fling(0, current, 0, velocity, 0, 0, min, max, 0, 0);
    }

    /**
     * Moves the position by distance, held within [min, max]; returns how far past the bound the
     * move would have gone (negative above min), 0 when it stayed inside.
     */
    public int scrollBy(int distance, int min, int max) {
        forceFinished();
        int target = position + distance;
        int bound = Math.max(min, Math.min(target, max));
        position = bound;
        return target - bound;
    }

    /**
     * Plays the fling on to now; true while it still moves.
     */
    public boolean advance() {
        if (scroller.isFinished()) return false;
        boolean more = scroller.computeScrollOffset();
        position = scroller.getCurrY();
        return more && !scroller.isFinished();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void forceFinished() {
        scroller.forceFinished(true);
    }
}
