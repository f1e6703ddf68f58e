package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

/**
 * Finds the first slot in the content window whose version differs from key and asks for up to 64
 * items from there.
 */
class NetAlbumRangeTask implements Callable<DataRange> {

    final NetAlbumDataAdapter adapter;

    private final long key;

    public NetAlbumRangeTask(final NetAlbumDataAdapter adp, long key) {
        adapter = adp;
        this.key = key;
    }

    @Override
    public DataRange call() {
        DataRange range = new DataRange();
        long targetKey = key;
        range.version = adapter.sourceVersion;
        range.size = adapter.size;
        long[] curKeys = adapter.setVersions;
        for (int i = adapter.contentStart, end = adapter.contentEnd; i < end; ++i) {
            // Set versions are a ring of 1000 slots. Example: start 995, end 1005, with a
            // mismatch at 995, gives start 995 and count 10.
            if (curKeys[i % 1000] != targetKey) {
                range.start = i;
                range.count = Math.min(
                        64, end - i);
                return range;
            }
        }

        // current range is loaded, return null to indicate no loading
        // request.
        return adapter.sourceVersion == key ? null : range;
    }
}
