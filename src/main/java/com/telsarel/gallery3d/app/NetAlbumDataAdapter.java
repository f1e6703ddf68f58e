package com.telsarel.gallery3d.app;

import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.NetAlbumView$Model;
import com.telsarel.gallery3d.ui.NetAlbumView$ModelListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The slots of one shared album for NetAlbumPage's NetAlbumView: every cluster (the photos one
 * member added at once) is a title slot followed by its photos, as MediaSet.getItemsWithTitles
 * lists them. The items around those the view shows are kept in ring buffers of DATA_CACHE_SIZE
 * slots (item i in slot i % DATA_CACHE_SIZE). NetAlbumLoaderThread loads them in the background:
 * NetAlbumRangeTask finds the first slot not loaded at the source's version, and
 * NetAlbumUpdateTask applies what was read, both on the handler's (GL) thread.
 */
public class NetAlbumDataAdapter implements NetAlbumView$Model {
    static final int DATA_CACHE_SIZE = 1000;
    // Move the content window only when it is off by more than this many slots.
    private static final int MIN_LOAD_COUNT = 32;

    final MediaItem[] data = new MediaItem[DATA_CACHE_SIZE];
    /** The data version of each cached item. */
    final long[] itemVersions = new long[DATA_CACHE_SIZE];
    /** The source version each slot was loaded at (-1: not loaded). */
    final long[] setVersions = new long[DATA_CACHE_SIZE];

    /** The slots the view shows, and the slots kept loaded around them. */
    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    final MediaSet source;
    /** The source's version and number of slots, as last applied. */
    long sourceVersion = -1;
    int size = 0;

    NetAlbumView$ModelListener dataListener;
    LoadingListener loadingListener;
    NetAlbumLoaderThread reloadTask;
    /** Messages 1 and 2 tell the loading listener, 3 runs a posted Runnable. */
    final Handler handler;
    private final NetAlbumContentListener contentListener = new NetAlbumContentListener(this);

    public NetAlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        source = mediaSet;
        java.util.Arrays.fill(itemVersions, -1);
        java.util.Arrays.fill(setVersions, -1);
        handler = new NetAlbumHandler(this, activity.getGLRoot());
    }

    /**
     * The number of slots of the set: one title slot and the photos of each cluster. Called under
     * DataManager.LOCK.
     */
    static int getSlotCount(MediaSet set) {
        int count = 0;
        for (int i = 0, n = set.getSubMediaSetCount(true); i < n; i++) {
            count += set.getSubMediaSet(i, true).getMediaItemCount() + 1;
        }
        return count;
    }

    /**
     * Starts loading (again), and listening to the source's changes, until stop().
     */
    public void resume() {
        if (reloadTask != null) {
            return;
        }
        source.addContentListener(contentListener);
        reloadTask = new NetAlbumLoaderThread(this);
        reloadTask.start();
    }

    /**
     * Stops loading; what is loaded is kept for the next resume().
     */
    public void stop() {
        source.removeContentListener(contentListener);
        if (reloadTask != null) {
            reloadTask.terminate();
            reloadTask = null;
        }
    }

    /**
     * Marked uninitialized, the adapter checks its slots and their number against the source
     * again and loads what changed, as the view resumes.
     */
    public void setInitialized(boolean initialized) {
        if (!initialized) {
            sourceVersion = -1;
            resume();
            reload();
        }
    }

    /**
     * Loads again what changed, e.g. after photos were deleted.
     */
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

    @Override
    public MediaSet getMediaSet() {
        return source;
    }

    @Override
    public int getTotalCount() {
        return size;
    }

    @Override
    public void setListener(NetAlbumView$ModelListener listener) {
        dataListener = listener;
    }

    /**
     * The item of the slot (a ClusterTitleMediaItem for a title slot), or null while it is not
     * loaded.
     */
    @Override
    public MediaItem getItem(int index) {
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return data[index % DATA_CACHE_SIZE];
    }

    /**
     * The view shows the slots from start to end: the slots around them, as many as the buffers
     * hold, are kept loaded.
     */
    @Override
    public void setActiveWindow(int start, int end) {
        if (start == activeStart && end == activeEnd) {
            return;
        }
        activeStart = start;
        activeEnd = end;
        if (start == end) {
            return;
        }
        int length = DATA_CACHE_SIZE;
        int contentStart = Math.max(0, Math.min((start + end) / 2 - length / 2, size - length));
        int contentEnd = Math.min(contentStart + length, size);
        if (this.contentStart > start || this.contentEnd < end
                || Math.abs(contentStart - this.contentStart) > MIN_LOAD_COUNT) {
            setContentWindow(contentStart, contentEnd);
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
        itemVersions[slot] = -1;
        setVersions[slot] = -1;
    }

    /**
     * Runs the task on the handler's thread and waits for its result (null if the wait was
     * interrupted).
     */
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
}
