/*
 * Relays change events from the album-set model into its AlbumSetView, keeping the view's slot
 * count, visible range and per-slot items in step with the model. Every callback except
 * onStateChanged, which does nothing, ends by invalidating the view so it redraws. The two content
 * callbacks first remove the items passed in the list, then fetch fresh items from the model for
 * the visible slots at or after the changed index.
 */
package com.telsarel.gallery3d.ui;

import java.util.ArrayList;

class AlbumSetModelListener implements BaseModel$Listener {

    final AlbumSetView albumSetView;

    AlbumSetModelListener(AlbumSetView albumsetview) {
        albumSetView = albumsetview;
    }

    @Override
    public void onContentInvalidated() {
        albumSetView.invalidate();
    }

    @Override
    public void onSizeChanged(int i) {
        if(albumSetView.setSlotCount(i) && albumSetView.getScrollPosition() != 0) {
        }
        AlbumSetView albumsetview = albumSetView;
        // Re-applies the view's current visible start and end after the slot count has been
        // updated.
        albumsetview.setVisibleRange(albumSetView.getVisibleStart(), albumSetView.getVisibleEnd());
        albumSetView.invalidate();
    }

    @Override
    public void onContentChanged(int i, int j, ArrayList arraylist) {
        int k = arraylist.size();
        for(int l = 0; l < k; l++) {
            BaseModel$AlbumSetItem albumsetitem1 = (BaseModel$AlbumSetItem)arraylist.get(l);
            albumSetView.removeItem(l, albumsetitem1);
        }

        albumSetView.setSlotCount(i);
        // Starts at the later of the first changed index and the first visible slot, so only
        // visible slots are refilled; e.g. j=3 with visible slots 10..20 refills slots 10 through
        // 19.
        for(int j1 = Math.max(j, albumSetView.getVisibleStart()); j1 < albumSetView.visibleEnd; j1++) {
            albumSetView.addItem(j1, albumSetView.model.getItem(j1));
        }

        albumSetView.invalidate();
    }

    @Override
    public void onItemReplaced(int i, BaseModel$AlbumSetItem oldAlbumSetItem, BaseModel$AlbumSetItem newAlbumSetItem) {
        // The old item is removed before the new one is added, so the slot ends up holding only
        // the new item.
        albumSetView.removeItem(i, oldAlbumSetItem);
        albumSetView.addItem(i, newAlbumSetItem);
        albumSetView.invalidate();
    }

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public void onContentReloaded(int i, int j, ArrayList arraylist) {
        int k = arraylist.size();
        for(int l = 0; l < k; l++) {
            BaseModel$AlbumSetItem albumsetitem1 = (BaseModel$AlbumSetItem)arraylist.get(l);
            albumSetView.removeItem(l, albumsetitem1);
        }

        // Same refill as in onContentChanged, except that here it runs before setSlotCount instead
        // of after it.
        for(int j1 = Math.max(j, albumSetView.getVisibleStart()); j1 < albumSetView.visibleEnd; j1++) {
            albumSetView.addItem(j1, albumSetView.model.getItem(j1));
        }

        albumSetView.setSlotCount(i);
        albumSetView.invalidate();
    }
}
