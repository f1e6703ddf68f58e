/*
 * Forwards grid events from the safe box's cluster slot view to the page: touch-up, single taps by
 * slot index with the cluster argument dropped, and ranges of slots being shown or hidden.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ClusterSlotView;

class SafeBoxSlotListener extends ClusterSlotView.SimpleListener {
    final SafeBoxPage page;

    SafeBoxSlotListener(SafeBoxPage page) {
        this.page = page;
    }

    @Override
    public void onUp() {
        page.onUp();
    }

    @Override
    public void onSingleTapUp(int index, int cluster) {
        page.onSlotClicked(index);
    }

    public void onSlotsShown(int start, int end) {
        page.onSlotsShown(start, end);
    }

    public void onSlotsHidden(int start, int end) {
        page.onSlotsHidden(start, end);
    }
}
