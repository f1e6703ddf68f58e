package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.ClusterAlbumView$Model;
import com.telsarel.gallery3d.ui.ClusterAlbumView$ModelListener;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The slots of ClusterAlbumPage's grid: each cluster of the set is a title slot followed by its
 * items (MediaSet.getItemsWithTitles). The slots around those shown are kept in ring buffers of
 * DATA_CACHE_SIZE (slot i in i % DATA_CACHE_SIZE) and loaded by a thread of the adapter:
 * ClusterCacheLoadTask finds the first slot not loaded at the set's version, and
 * ClusterAlbumUpdateTask applies what was read, both on the GL thread (ClusterAlbumHandler).
 */
public class ClusterAlbumDataAdapter implements ClusterAlbumView$Model {
    static final int DATA_CACHE_SIZE = 1000;
    // The content window moves only when it is off by more than this many slots.
    private static final int MIN_LOAD_COUNT = 32;

    final MediaItem[] data = new MediaItem[DATA_CACHE_SIZE];
    final long[] itemVersion = new long[DATA_CACHE_SIZE];
    final long[] setVersion = new long[DATA_CACHE_SIZE];

    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    final MediaSet mediaSet;
    long sourceVersion = -1;
    int size = 0;

    ClusterAlbumView$ModelListener dataListener;
    LoadingListener loadingListener;
    ReloadTask reloadTask;
    final ClusterAlbumHandler handler;
    private final ClusterAlbumContentListener sourceListener = new ClusterAlbumContentListener(this);

    public ClusterAlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        Arrays.fill(itemVersion, -1);
        Arrays.fill(setVersion, -1);
        handler = new ClusterAlbumHandler(this, activity.getGLRoot());
    }

    public void resume() {
        if (reloadTask != null) {
            return;
        }
        mediaSet.addContentListener(sourceListener);
        reloadTask = new ReloadTask();
        reloadTask.start();
    }

    public void pause() {
        mediaSet.removeContentListener(sourceListener);
        if (reloadTask != null) {
            reloadTask.terminate();
            reloadTask = null;
        }
    }

    public void reload() {
        if (reloadTask != null) {
            reloadTask.notifyDirty();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public int size() {
        return size;
    }

    public boolean isActive(int index) {
        return index >= activeStart && index < activeEnd;
    }

    public int getActiveStart() {
        return activeStart;
    }

    /**
     * The item of the slot, or null while it is not loaded.
     */
    public MediaItem get(int index) {
        return getItem(index);
    }

    @Override
    public void addListener(ClusterAlbumView$ModelListener listener) {
        dataListener = listener;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public MediaItem getItem(int index) {
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return data[index % DATA_CACHE_SIZE];
    }

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public void setVisibleRange(int start, int end) {
        if (start == activeStart && end == activeEnd) {
            return;
        }
        activeStart = start;
        activeEnd = end;
        if (start == end) {
            return;
        }
        int length = DATA_CACHE_SIZE;
        int newStart = Math.max(0, Math.min((start + end) / 2 - length / 2, size - length));
        int newEnd = Math.min(newStart + length, size);
        if (contentStart > start || contentEnd < end
                || Math.abs(newStart - contentStart) > MIN_LOAD_COUNT) {
            setContentWindow(newStart, newEnd);
        }
    }

    private void setContentWindow(int start, int end) {
        if (start == contentStart && end == contentEnd) {
            return;
        }
        if (start >= contentEnd || contentStart >= end) {
            for (int i = contentStart; i < contentEnd; i++) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
        } else {
            for (int i = contentStart; i < start; i++) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
            for (int i = end; i < contentEnd; i++) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
        }
        contentStart = start;
        contentEnd = end;
        reload();
    }

    private void clearSlot(int slot) {
        data[slot] = null;
        itemVersion[slot] = -1;
        setVersion[slot] = -1;
    }

    Object executeAndWait(Callable task) {
        FutureTask future = new FutureTask(task);
        handler.sendMessage(handler.obtainMessage(3, future));
        try {
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the slots ClusterCacheLoadTask asks for until nothing is left; then waits for
     * notifyDirty (the set changed or the view moved) or terminate.
     */
    class ReloadTask extends Thread {
        private volatile boolean active = true;
        private volatile boolean dirty = true;
        private boolean loading = false;

        ReloadTask() {
            super("ClusterAlbumReload");
        }

        private void setLoading(boolean loading) {
            if (this.loading != loading) {
                this.loading = loading;
                handler.sendEmptyMessage(loading ? 1 : 2);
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
                // Cleared before the pass, so a change during it causes another one.
                dirty = false;
                setLoading(true);
                long version;
                synchronized (DataManager.LOCK) {
                    // Builds the set's clusters once.
                    mediaSet.reloadVersion(false, false, 0);
                    version = mediaSet.getDataVersion();
                }
                ClusterPageRange range = (ClusterPageRange) executeAndWait(
                        new ClusterCacheLoadTask(ClusterAlbumDataAdapter.this, version));
                updateComplete = range == null;
                if (updateComplete) {
                    continue;
                }
                ClusterAlbumUpdateInfo info = new ClusterAlbumUpdateInfo();
                synchronized (DataManager.LOCK) {
                    if (range.version != version) {
                        range.size = AlbumDataAdapter.getSlotCount(mediaSet);
                        range.version = version;
                    }
                    info.version = range.version;
                    info.size = range.size;
                    info.reloadStart = range.start;
                    if (range.length > 0) {
                        info.items = mediaSet.getItemsWithTitles(range.start, range.length);
                    }
                }
                executeAndWait(new ClusterAlbumUpdateTask(ClusterAlbumDataAdapter.this, info));
            }
            setLoading(false);
        }
    }
}
