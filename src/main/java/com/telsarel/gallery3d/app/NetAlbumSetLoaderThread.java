/*
 * Background loop that refreshes a net album set adapter: each pass reads the source's data
 * version under the data manager lock, asks the adapter to run a load task, fills the returned
 * pending item with the sub-set count, media set and cover item, then runs an update task through
 * the adapter. requestLoad wakes the thread for another pass and terminate ends the loop; loading
 * changes are posted to the adapter's handler as message 1 on start and 2 on stop.
 */
package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;

class NetAlbumSetLoaderThread extends Thread {
    public synchronized void requestLoad() {
        loadRequested = true;
        notifyAll();
    }

    public synchronized void terminate() {
        running = false;
        notifyAll();
    }

    @Override
    public void run() {
        // set when the last pass found nothing to update; the thread then waits for a new request
        boolean flag = false;
        while (running) {
            synchronized (this) {
                // The idle branch is taken only after a pass returned no work and no new request
                // came in, and runs under the monitor that requestLoad and terminate notify.
                if (running && !loadRequested && flag) {
                    setLoading(false);
                    Utils.b(this);
                    continue;
                }
            }
            loadRequested = false;
            setLoading(true);
            long l;
            PendingItemInfo pendingiteminfo;
            synchronized (DataManager.LOCK) {
                l = adapter.source.getDataVersion();
            }
            pendingiteminfo = (PendingItemInfo) adapter
                    .executeAndWait(new NetAlbumSetLoadTask(adapter, l));
            if (pendingiteminfo == null) {
                flag = true;
                continue;
            }

            flag = false;
            synchronized (DataManager.LOCK) {
                // If the version changed since the load task ran, the count is refreshed and an
                // index now past the end becomes -1, which skips the set lookup below; for count
                // 5, index 7 becomes -1.
                if (pendingiteminfo.version != l) {
                    pendingiteminfo.version = l;
                    adapter.subSetCount = adapter.source.getSubMediaSetCount(false);
                    pendingiteminfo.count = adapter.subSetCount;
                    if (pendingiteminfo.index >= pendingiteminfo.count) {
                        pendingiteminfo.index = -1;
                    }
                }
                if (pendingiteminfo.index != -1) {
                    pendingiteminfo.mediaSet = adapter.source
                            .getSubMediaSet(pendingiteminfo.index, false);
                    // A missing sub set skips the update task for this pass, and flag stays false
                    // so the loop runs again at once.
                    if (pendingiteminfo.mediaSet == null) {
                        continue;
                    }
                    pendingiteminfo.mediaItem = pendingiteminfo.mediaSet
                            .getCoverItem();
                }
            }
            adapter.executeAndWait(new NetAlbumSetUpdateTask(adapter,
                    pendingiteminfo));
        }
        setLoading(false);
    }

    private void setLoading(boolean flag) {
        if (loading != flag) {
            loading = flag;
            adapter.handler.sendEmptyMessage(flag ? 1 : 2);
        }
    }

    final NetAlbumSetDataAdapter adapter;
    private volatile boolean running;
    private volatile boolean loadRequested;
    private volatile boolean loading;

    NetAlbumSetLoaderThread(NetAlbumSetDataAdapter netalbumsetdataadapter) {
        super();
        running = true;
        loadRequested = true;
        loading = false;
        adapter = netalbumsetdataadapter;
    }
}
