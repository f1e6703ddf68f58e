package com.telsarel.gallery3d.ui;

/**
 * What a NetSlotView tells about touches on its slots. Every method does nothing here; a page
 * overrides the ones it needs. slotIndex counts the title slots too; cluster is the index of the
 * cluster the slot belongs to (-1 when the view has no clusters).
 */
public class NetSlotView$SimpleListener {
    /**
     * A finger is held on the slot (it shows pressed); -1 when the finger left.
     */
    public void onDown(int slotIndex) {
    }

    /**
     * Empty by default, so a page that ignores taps need not override it.
     */
    public void onItemClick(int slotIndex, int cluster) {
    }

    /**
     * Empty by default; a long press is passed on only if a page overrides this.
     */
    public void onItemLongPress(int slotIndex, int cluster) {
    }

    /**
     * The view was reset: scrolled back to the top, nothing pressed.
     */
    public void onReset() {
    }
}
