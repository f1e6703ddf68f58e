/*
 * Background loop that keeps the photo pager's window of items in step with its media set. Each
 * pass takes a snapshot from the adapter through PhotoLoadSnapshotTask and reloads the set under
 * DataManager.LOCK. It refetches the window only when the version changed or the snapshot is
 * dirty, and corrects the current index if the current item moved. The result goes back through
 * PhotoDataUpdateTask. wakeUp and stopLoading set the flags checked under this thread's monitor.
 */
package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;

/**
 * photoData加载线程
 */
class PhotoDataLoaderThread extends Thread {
    final PhotoDataAdapter adapter;

    private volatile boolean running = true;
    private volatile boolean loadRequested = true;
    private boolean loading = false;

    PhotoDataLoaderThread(PhotoDataAdapter newAdapter) {
        super();
        this.adapter = newAdapter;
    }

    /**
     * Maps the absolute current index into the window. For example, currentIndex 12 with start 10
     * reads items[2]. An index outside the window gives null.
     */
    private MediaItem getItemAt(PhotoSetSnapshot snapshot) {
        ArrayList<MediaItem> items = snapshot.items;
        int index = snapshot.currentIndex - snapshot.start;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Reports only a change of state: 1 when loading starts and 2 when it ends.
     */
    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            adapter.mainHandler.sendEmptyMessage(loading ? 1 : 2);
        }
    }

    /**
     * With no path the index is kept. A null entry in the window is skipped. Paths are compared by
     * reference.
     */
    private int computeItemIndex(PhotoSetSnapshot snapshot) {
        if (snapshot.path == null) return snapshot.currentIndex;

        ArrayList<MediaItem> items = snapshot.items;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                MediaItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                if (items.get(i).getPath() == snapshot.path) {
                    return snapshot.start + i;
                }
            }
        }

        // When the path is not in the window, the media set's own lookup is used, and the old
        // index is passed along.
        return adapter.mediaSource.indexOf(snapshot.path, snapshot.currentIndex);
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
        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

        while (running) {
            synchronized (this) {
                // Goes idle only when no load has been requested.
                if (!loadRequested && running) {
                    setLoading(false);
                    Utils.b(this);
                    continue;
                }
            }
            // Cleared before this pass, so a wakeUp during the pass forces another one.
            loadRequested = false;

            PhotoSetSnapshot snapshot = (PhotoSetSnapshot) adapter.executeAndWait(
                    new PhotoLoadSnapshotTask(adapter));
            synchronized (DataManager.LOCK) {
                // Loading is signalled inside the lock, after the snapshot has been taken.
                setLoading(true);
                // With a null snapshot the pass does nothing more, and no update task runs.
                if (snapshot != null) {
                    long version = adapter.mediaSource.reloadVersion(adapter.forceReload, false, 0);
                    adapter.forceReload = false;
                    adapter.dataChanged = false;

                    // A version change marks the snapshot dirty and refreshes its item count.
                    if (snapshot.version != version) {
                        snapshot.dirty = true;
                        snapshot.size = adapter.mediaSource.getMediaItemCount();
                    }
                    if (!snapshot.dirty) {
                        // A clean snapshot leaves the lock here and skips the update task
                        // entirely.
                        continue;
                    }
                    // The set gives nothing for a range that runs past its end (after a delete).
                    snapshot.items = adapter.mediaSource.getMediaItems(snapshot.start, Math.max(0,
                            Math.min(snapshot.end, snapshot.size) - snapshot.start));
                    // The item count requested above is clamped. For example, start 5, end 15 and
                    // size 12 ask for 7 items, and a start past the size asks for 0.
                    MediaItem currentItem = getItemAt(snapshot);
                    // Only a non-empty window recomputes the index, and only when the current item
                    // is missing or its path differs by reference.
                    if (snapshot.end > 0) {
                        if (currentItem == null
                                || (currentItem.getPath() != snapshot.path)) {
                            snapshot.currentIndex = computeItemIndex(snapshot);
                        }
                    }
                }
            }
            if (snapshot != null) {
                adapter.executeAndWait(new PhotoDataUpdateTask(adapter, snapshot));
            }
        }
    }
}
