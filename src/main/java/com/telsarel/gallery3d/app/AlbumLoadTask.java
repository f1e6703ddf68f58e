/*
 * Applies one PageRange to the AlbumDataAdapter's slot cache. It first adopts the range's version
 * and item count, shrinking the content and active windows if the count dropped. It then copies
 * the loaded items that fall inside the content window into the adapter's arrays, where indices
 * that differ by 1000 share a slot. The data listener hears about size changes and about replaced
 * items inside the active window.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class AlbumLoadTask implements Callable {
    final AlbumDataAdapter adapter;
    private PageRange request;

    public AlbumLoadTask(AlbumDataAdapter albumDataAdapter, PageRange range) {
        super();
        this.adapter = albumDataAdapter;
        this.request = range;
    }

    @Override
    public Void call() {
        PageRange range = this.request;
        this.adapter.sourceVersion = range.version;
        if(this.adapter.size != range.count) {
            this.adapter.size = range.count;
            if(this.adapter.dataListener != null) {
                this.adapter.dataListener.onSizeChanged(this.adapter.size);
            }

            // Only the window ends are clamped, so later loops never index past the new size.
            if(this.adapter.contentEnd > this.adapter.size) {
                this.adapter.contentEnd = this.adapter.size;
            }

            if(this.adapter.activeEnd > this.adapter.size) {
                this.adapter.activeEnd = this.adapter.size;
            }
        }

        ArrayList items = range.items;
        if(items != null) {
            // Only the overlap of the range and the content window is written. For example, start
            // 990 with 20 items and a window of 1000 to 1100 writes indices 1000 to 1009, into
            // slots 0 to 9.
            int index = Math.max(range.start, this.adapter.contentStart);
            int end = Math.min(range.start + items.size(), this.adapter.contentEnd);
            while(index < end) {
                int slot = index % 1000;
                // The slot is stamped with the range version even when its item is unchanged, so
                // the setVersion scans treat it as loaded.
                this.adapter.setVersion[slot] = range.version;
                MediaItem item = ((MediaItem)items.get(index - range.start));
                if(item == null) {
                    this.adapter.data[slot] = null;
                    // A null entry empties the slot and lowers size by one without another
                    // onSizeChanged call.
                    this.adapter.size = this.adapter.size - 1;
                }
                else {
                    long itemVersion = item.getDataVersion();
                    // Comparing data versions lets an unchanged item keep its slot object and
                    // trigger no onItemChanged.
                    if(this.adapter.itemVersion[slot] != itemVersion) {
                        this.adapter.itemVersion[slot] = itemVersion;
                        this.adapter.data[slot] = ((MediaItem)items.get(index - range.start));
                        if(this.adapter.dataListener != null && (index >= this.adapter.activeStart) && index < this.adapter.activeEnd) {
                            this.adapter.dataListener.onItemChanged(index);
                        }
                    }
                }

                ++index;
            }
        }

        return null;
    }
}
