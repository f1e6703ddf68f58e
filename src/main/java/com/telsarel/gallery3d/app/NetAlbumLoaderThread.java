package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.DataManager;

/**
 * NetAlbumDataAdapter's loader: reads the slots NetAlbumRangeTask asks for and hands them to
 * NetAlbumUpdateTask, until nothing is left to load; then it waits for notifyDirty (the source
 * changed or the view moved) or terminate.
 */
class NetAlbumLoaderThread extends SlotLoaderThread {
    final NetAlbumDataAdapter adapter;

    NetAlbumLoaderThread(NetAlbumDataAdapter adapter) {
        super("NetAlbumLoader", adapter);
        this.adapter = adapter;
    }

    @Override
    boolean loadPass() {
        long version;
        // The version is read under the same lock as the items below, so what is loaded belongs to
        // that version.
        synchronized (DataManager.LOCK) {
            version = adapter.source.getDataVersion();
        }
        DataRange range = (DataRange) adapter.executeAndWait(
                new NetAlbumRangeTask(adapter, version));
        if (range == null) {
            // Nothing left to load: the thread waits for notifyDirty or terminate.
            return true;
        }
        synchronized (DataManager.LOCK) {
            // The source moved on: its number of slots is read again at the new version.
            if (range.version != version) {
                range.size = NetAlbumDataAdapter.getSlotCount(adapter.source);
                range.version = version;
            }
            // A count of 0 carries only the new version and size.
            if (range.count > 0) {
                range.items = adapter.source.getItemsWithTitles(range.start, range.count);
            }
        }
        adapter.executeAndWait(new NetAlbumUpdateTask(adapter, range));
        // Something was loaded, so another pass follows at once.
        return false;
    }
}
