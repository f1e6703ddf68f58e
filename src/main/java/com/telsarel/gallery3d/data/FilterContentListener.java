package com.telsarel.gallery3d.data;

/**
 * Deletes each item of a filter set that supports deletion (operation bit 1).
 */
public class FilterContentListener implements MediaSet$ItemConsumer {
    final FilterSet owner;

    public FilterContentListener(FilterSet owner) {
        this.owner = owner;
    }

    @Override
    public void onItem(int index, MediaItem item) {
        // Items without the delete bit are left in place without notice.
        if ((item.getSupportedOperations() & 1) != 0) {
            item.delete();
        }
    }
}
