package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;

/**
 * NetAlbumDataAdapter's loader: reads the slots NetAlbumRangeTask asks for and hands them to
 * NetAlbumUpdateTask, until nothing is left to load; then it waits for notifyDirty (the source
 * changed or the view moved) or terminate.
 */
class NetAlbumLoaderThread extends Thread {
    final NetAlbumDataAdapter adapter;
    private volatile boolean active = true;
    /** Starts true so the first pass loads. */
    private volatile boolean dirty = true;
    private boolean loading = false;

    NetAlbumLoaderThread(NetAlbumDataAdapter adapter) {
        super("NetAlbumLoader");
        this.adapter = adapter;
    }

    /**
     * Posts 1 when loading starts and 2 when it stops, only on a change.
     */
    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            adapter.handler.sendEmptyMessage(loading ? 1 : 2);
        }
    }

    public synchronized void notifyDirty() {
        dirty = true;
        notifyAll();
    }

    public synchronized void terminate() {
        active = false;
        notifyAll();
    }

    @Override
    public void run() {
        boolean updateComplete = false;
        while (active) {
            synchronized (this) {
                if (active && !dirty && updateComplete) {
                    setLoading(false);
                    Utils.b(this);
                    continue;
                }
            }
            // Cleared before the pass, so a change arriving while loading causes another pass.
            dirty = false;
            setLoading(true);
            long version;
            synchronized (DataManager.LOCK) {
                version = adapter.source.getDataVersion();
            }
            DataRange range = (DataRange) adapter.executeAndWait(
                    new NetAlbumRangeTask(adapter, version));
            updateComplete = range == null;
            if (updateComplete) {
                continue;
            }
            synchronized (DataManager.LOCK) {
                // The source moved on: its number of slots is read again at the new version.
                if (range.version != version) {
                    range.size = NetAlbumDataAdapter.getSlotCount(adapter.source);
                    range.version = version;
                }
                if (range.count > 0) {
                    range.items = adapter.source.getItemsWithTitles(range.start, range.count);
                }
            }
            adapter.executeAndWait(new NetAlbumUpdateTask(adapter, range));
        }
        setLoading(false);
    }
}
