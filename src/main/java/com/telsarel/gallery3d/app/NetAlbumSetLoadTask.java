/*
 * Callable that checks the adapter's active window against an id and returns what the adapter has
 * to update. It builds a PendingItemInfo from the current source version, the first mismatching
 * index and the subset count, or returns null when nothing changed.
 */
package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

/**
 * 网络AlbumSet加载Task
 */
class NetAlbumSetLoadTask  implements Callable<PendingItemInfo> {

	final NetAlbumSetDataAdapter adapter;
    private final long mediaId;

    public NetAlbumSetLoadTask(NetAlbumSetDataAdapter adapter,long mediaId) {
        this.adapter = adapter;
        this.mediaId = mediaId;
    }

    @Override
    public PendingItemInfo call() {
        int index = findChangedIndex(mediaId);
        // Null only when every active slot matches and the source version equals the id too. If
        // all slots match but the version differs, info with index -1 is still returned.
        if (index == -1 && adapter.sourceVersion == mediaId) {
            return null;
        }
        PendingItemInfo newItemInfo = new PendingItemInfo();
        newItemInfo.version = adapter.sourceVersion;
        newItemInfo.index = index;
        newItemInfo.count = adapter.subSetCount;
        return newItemInfo;
    }

    private int findChangedIndex(long mediaId) {
        long itemIds[] = adapter.setVersions;
        int n = itemIds.length;
        int start = adapter.activeStart;
        int end = adapter.activeEnd;
        for (int i = start; i < end; ++i) {
            // setVersions is indexed modulo its length. For example, with 32 entries, slot 40
            // reads entry 8.
            if (itemIds[i % n] != mediaId) {
                return i;
            }
        }
        return -1;
    }
}
