/*
 * Background loop that reloads an album's media set and passes page ranges to the adapter. Each
 * pass reloads the set under DataManager.LOCK and gets a PageRange through executeAndWait. It then
 * fills that range's items and hands the range back with AlbumLoadTask. wakeUp and stopLoading set
 * the flags that the loop checks under this thread's monitor. setLoading reports start and finish
 * to the adapter's main handler as messages 1 and 2.
 */
package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;

/**
 * 相册数据加载线程
 */
class AlbumDataLoaderThread extends Thread {
    final AlbumDataAdapter adapter;


    /**
     * stopLoading clears this, and the loop exits after the current pass.
     */
    private volatile boolean running = true;
    /**
     * Starts true, so the first pass runs without any wakeUp call.
     */
    private volatile boolean loadRequested = true;
    private boolean loading = false;

    AlbumDataLoaderThread(AlbumDataAdapter adapter) {
        super();
        this.adapter = adapter;
    }


    /**
     * Only a change of state sends a message, so repeated idle passes don't send it again.
     */
    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            int messageType = (loading) ? 1 : 2;
            adapter.mainHandler.sendEmptyMessage(messageType);
        }
    }


    public synchronized void wakeUp() {
        loadRequested = true;
        notifyAll();
    }


    public synchronized void stopLoading() {
        running = false;
        notifyAll();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        boolean updateComplete = false;
        while (running) {
            synchronized (this) {
                // Goes idle only when no load is pending and the previous pass found nothing to
                // update. Until then the loop keeps reloading.
                if (running && !loadRequested && updateComplete) {
                    setLoading(false);
                    Utils.b(this);
                    continue;
                }
            }
            // Cleared before loading, so a wakeUp that arrives during this pass sets it again and
            // forces another pass.
            loadRequested = false;

            setLoading(true);

            long version;
            synchronized (DataManager.LOCK) {
                // Builds the album's clusters once; a refresh scans its folder again.
                adapter.mediaSet.reloadVersion(adapter.forceReload, false, 0);
                adapter.forceReload = false;
                version = adapter.mediaSet.getDataVersion();
            }

            PageRange range = (PageRange)
                    adapter.executeAndWait(new ClusterAlbumLoadTask(adapter, version));
            // A null range means the adapter has nothing to update, so the next pass may go idle.
            updateComplete = range == null;
            if (updateComplete) {
                continue;
            }

            synchronized (DataManager.LOCK) {
                // If the set changed after the range was built, the count is taken again from the
                // media set and the range takes the new version.
                if (range.version != version) {
                    range.count = AlbumDataAdapter.getSlotCount(adapter.mediaSet);
                    range.version = version;
                }
                // An empty window (end 0) skips fetching items.
                if (range.end > 0) {
                    range.items = adapter.mediaSet.getItemsWithTitles(range.start, range.end);
                }
            }
            adapter.executeAndWait(new AlbumLoadTask(adapter, range));
        }
        // Reports that loading has finished once stopLoading ends the loop.
        setLoading(false);
    }
}
