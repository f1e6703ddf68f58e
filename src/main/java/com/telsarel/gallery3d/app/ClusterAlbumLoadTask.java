/*
 * Decides what the AlbumDataAdapter should load next. It scans the content window for the first
 * slot whose setVersion stamp differs from the wanted version. From there it describes a batch in
 * a PageRange that also carries the adapter's current source version and size.
 */
package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

class ClusterAlbumLoadTask implements Callable {
    final AlbumDataAdapter adapter;
    private final long version;

    public ClusterAlbumLoadTask(AlbumDataAdapter albumDataAdapter, long version) {
        super();
        this.adapter = albumDataAdapter;
        this.version = version;
    }

    // Finds the first stale slot and requests up to 64 items from there; null when nothing needs reloading.
    @Override
    public PageRange call() {
        PageRange range = new PageRange();
        long version = this.version;
        range.version = this.adapter.sourceVersion;
        range.count = this.adapter.size;
        long[] setVersion = this.adapter.setVersion;
        int start = this.adapter.contentStart;
        int end = this.adapter.contentEnd;
        int index = start;
        while(index < end) {
            if(setVersion[index % 1000] != version) {
                range.start = index;
                // range.end holds a count, not an index: contentEnd 100 with the first stale slot
                // at 80 gives start 80 and end 20.
                range.end = Math.min(64, end - index);
                return range;
            }

            ++index;
        }

        // When every slot is current but the source version differs from the wanted one, an
        // item-less range carrying the new version and size is still returned.
        if(this.adapter.sourceVersion == this.version) {
            range = null;
        }

        return range;
    }
}
