package com.telsarel.gallery3d.ui;

import android.graphics.Rect;

/**
 * Where the slots of an album-set view go: one album per row, rows of spec.slotHeight one under
 * the other, spec.slotGap apart (top to top), below spec.paddingTop.
 */
public class SlotSetView$Layout extends AbsLayout {
    public final AlbumSetView.Spec spec;
    private int width;
    private int height;
    private int slotCount;

    public SlotSetView$Layout(AlbumSetView.Spec spec) {
        this.spec = spec;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSlotCount(int count) {
        slotCount = count;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public int getWidth() {
        return width;
    }

    public Rect getSlotRect(int index, Rect out) {
        int top = spec.paddingTop + index * spec.slotGap;
        out.set(0, top, width, top + spec.slotHeight);
        return out;
    }

    /**
     * How far the content reaches down: the last row and the padding below it.
     */
    public int getContentHeight() {
        if (slotCount == 0) {
            return 0;
        }
        return spec.paddingTop + (slotCount - 1) * spec.slotGap + spec.slotHeight
                + spec.paddingBottom;
    }

    public int getScrollLimit() {
        return Math.max(0, getContentHeight() - height);
    }

    /**
     * The index of the slot at (x, y) (content coordinates), or -1 for none.
     */
    public int getSlotIndexByPosition(float x, float y) {
        if (x < 0 || x >= width) {
            return -1;
        }
        int offset = Math.round(y) - spec.paddingTop;
        if (offset < 0) {
            return -1;
        }
        int index = offset / spec.slotGap;
        if (index >= slotCount || offset - index * spec.slotGap >= spec.slotHeight) {
            return -1;
        }
        return index;
    }

    /**
     * The first slot shown when the content is scrolled to scrollY.
     */
    public int getVisibleStart(int scrollY) {
        return Math.max(0, Math.min(slotCount,
                (scrollY - spec.paddingTop + spec.slotGap - spec.slotHeight) / spec.slotGap));
    }

    /**
     * The slot after the last one shown when the content is scrolled to scrollY.
     */
    public int getVisibleEnd(int scrollY) {
        int bottom = scrollY + height - spec.paddingTop;
        if (bottom <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(slotCount, (bottom + spec.slotGap - 1) / spec.slotGap));
    }
}
