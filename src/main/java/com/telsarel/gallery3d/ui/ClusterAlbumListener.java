/*
 * Passes ClusterAlbumSlidingWindow events on to the ClusterAlbumView that owns this listener.
 * onCountChanged updates the slot count, re-applies the visible range and invalidates the view,
 * and onItemReplaced swaps the display item at one index.
 */
package com.telsarel.gallery3d.ui;

class ClusterAlbumListener implements ClusterAlbumSlidingWindow$Listener {
    final ClusterAlbumView this$0;

    ClusterAlbumListener(ClusterAlbumView view) {
        this.this$0 = view;
    }

    @Override
    public void onCountChanged(int total) {
        if (this.this$0.setSlotCount(total)) {
            // When setSlotCount returns true, the range collapses to its middle before it is
            // re-applied; for example 10..30 becomes 20..20.
            int middle = (this.this$0.getVisibleStart() + this.this$0.getVisibleEnd()) / 2;
            this.this$0.setVisibleRange(middle, middle);
        }
        this.this$0.setVisibleRange(this.this$0.getVisibleStart(), this.this$0.getVisibleEnd());
        this.this$0.invalidate();
    }

    @Override
    public void onItemReplaced(int index, DisplayItem oldItem, DisplayItem newItem) {
        // The old item is removed before the new one is laid out at the same index.
        this.this$0.removeDisplayItem(oldItem);
        this.this$0.layoutItem(index, newItem);
    }

    @Override
    public void onRefresh() {
        this.this$0.invalidate();
    }
}
