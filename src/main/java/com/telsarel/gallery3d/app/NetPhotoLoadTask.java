/*
 * Applies one NetPhotoSnapshot to NetPhotoDataAdapter. It adopts the snapshot's version and size,
 * clamping the content and active windows, and settles the current index. It then copies the
 * loaded items into the adapter's 16-slot image cache. Finally it runs the adapter's cache, image,
 * request and change updates in that order.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.concurrent.Callable;

class NetPhotoLoadTask implements Callable {
    final NetPhotoDataAdapter adapter;
    NetPhotoSnapshot data;

    public NetPhotoLoadTask(NetPhotoDataAdapter netPhotoDataAdapter, NetPhotoSnapshot info) {
        super();
        this.adapter = netPhotoDataAdapter;
        this.data = info;
    }

    /**
     * With size 0 nothing changes. Otherwise the view is reset and notified with 2 when the index
     * had to move to the last item, or with 1 when it stayed. Example: size drops to 7 with
     * currentIndex 8, so the index becomes 6 and notifyChange(2) is sent.
     */
    private void clampPosition() {
        if(this.adapter.size != 0) {
            if(this.adapter.currentIndex >= this.adapter.size) {
                this.adapter.currentIndex = this.adapter.size - 1;
                this.adapter.photoView.resetState();
                this.adapter.photoView.notifyChange(2);
            }
            else {
                this.adapter.photoView.resetState();
                this.adapter.photoView.notifyChange(1);
            }
        }
    }

    @Override
    public Void call() {
        NetPhotoSnapshot info = this.data;
        this.adapter.sourceVersion = info.version;
        if(info.size != this.adapter.size) {
            this.adapter.size = info.size;
            if(this.adapter.contentEnd > this.adapter.size) {
                this.adapter.contentEnd = this.adapter.size;
            }

            if(this.adapter.activeEnd > this.adapter.size) {
                this.adapter.activeEnd = this.adapter.size;
            }
        }

        // An index of -1 keeps the old index, clamped, and clears itemPath so it is derived again
        // below from the item now at that index.
        if(info.currentIndex == -1) {
            this.adapter.itemPath = null;
            this.clampPosition();
        }
        else {
            this.adapter.currentIndex = info.currentIndex;
        }

        // updateWindow runs after the index is settled and before the copy, so the copy uses the
        // updated content window.
        this.adapter.updateWindow();
        if(info.items != null) {
            // Example: snapshot start 30 with ten items and a window of 28 to 38 fills indices 30
            // to 37 into slots 14, 15, then 0 to 5.
            int index = Math.max(info.start, this.adapter.contentStart);
            int end = Math.min(info.start + info.items.size(), this.adapter.contentEnd);
            // The cache is a ring buffer of 16 slots.
            int slot = index % 16;
            while(index < end) {
                this.adapter.imageCache[slot] = ((MediaItem)info.items.get(index - info.start));
                ++slot;
                if(slot == 16) {
                    slot = 0;
                }

                ++index;
            }
        }

        // itemPath is filled from the cache only while it is null; an empty slot at the current
        // index leaves it null.
        if(this.adapter.itemPath == null) {
            MediaItem current = this.adapter.imageCache[this.adapter.currentIndex % 16];
            this.adapter.itemPath = (current == null ? null : current.getPath());

        }

        this.adapter.updateCache();
        this.adapter.updateCurrentImage();
        this.adapter.updateRequests();
        this.adapter.notifyDataChanged();
        return null;
    }
}
