package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.ClusterAlbumView$Model;
import com.telsarel.gallery3d.ui.ClusterAlbumView$ModelListener;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The slots of a local album for AlbumPage's ClusterAlbumView: every cluster (the pictures of one
 * day) is a title slot followed by its pictures, as MediaSet.getItemsWithTitles lists them. The
 * slots around those the view shows are kept in ring buffers of DATA_CACHE_SIZE (slot i in
 * i % DATA_CACHE_SIZE). AlbumDataLoaderThread loads them in the background: ClusterAlbumLoadTask
 * finds the first slot not loaded at the album's version and AlbumLoadTask applies what was read,
 * both on the GL thread (AlbumDataHandler).
 */
public class AlbumDataAdapter implements ClusterAlbumView$Model {
    static final int DATA_CACHE_SIZE = 1000;
    // The content window moves only when it is off by more than this many slots.
    private static final int MIN_LOAD_COUNT = 32;

    final MediaItem[] data = new MediaItem[DATA_CACHE_SIZE];
    /** The data version of each cached item. */
    final long[] itemVersion = new long[DATA_CACHE_SIZE];
    /** The album version each slot was loaded at (-1: not loaded). */
    final long[] setVersion = new long[DATA_CACHE_SIZE];

    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    final MediaSet mediaSet;
    long sourceVersion = -1;
    int size = 0;

    /** Set by a refresh: the next pass scans the album's folder again. */
    volatile boolean forceReload;

    ClusterAlbumView$ModelListener dataListener;
    LoadingListener loadingListener;
    AlbumDataLoaderThread reloadTask;
    final AlbumDataHandler mainHandler;
    private final AlbumDataChangeListener sourceListener = new AlbumDataChangeListener();

    public AlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        Arrays.fill(itemVersion, -1);
        Arrays.fill(setVersion, -1);
        mainHandler = new AlbumDataHandler(activity.getGLRoot());
        mainHandler.adapter = this;
        sourceListener.adapter = this;
    }

    /**
     * The number of slots of the album: a title slot and the pictures of each cluster. Called
     * under DataManager.LOCK.
     */
    static int getSlotCount(MediaSet set) {
        int count = 0;
        for (int i = 0, n = set.getSubMediaSetCount(true); i < n; i++) {
            count += set.getSubMediaSet(i, true).getMediaItemCount() + 1;
        }
        return count;
    }

    public void resume() {
        if (reloadTask != null) {
            return;
        }
        mediaSet.addContentListener(sourceListener);
        reloadTask = new AlbumDataLoaderThread(this);
        reloadTask.start();
    }

    public void pause() {
        mediaSet.removeContentListener(sourceListener);
        if (reloadTask != null) {
            reloadTask.stopLoading();
            reloadTask = null;
        }
    }

    /**
     * Loads again what changed (after a delete or move).
     */
    public void reload() {
        if (reloadTask != null) {
            reloadTask.wakeUp();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public int size() {
        return size;
    }

    /**
     * Whether the slot is loaded and in the content window.
     */
    public boolean isValidIndex(int index) {
        return index >= contentStart && index < contentEnd
                && data[index % DATA_CACHE_SIZE] != null;
    }

    /**
     * The first slot the view shows.
     */
    public int getDefaultIndex() {
        return activeStart;
    }

    @Override
    public void addListener(ClusterAlbumView$ModelListener listener) {
        dataListener = listener;
    }

    @Override
    public int getCount() {
        return size;
    }

    /**
     * The item of the slot (a title item for a title slot), or null while it is not loaded.
     */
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

    /**
     * The view shows the slots from start to end: the slots around them, as many as the buffers
     * hold, are kept loaded.
     */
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

    /**
     * Runs the task on the GL thread and waits for it (null when the wait was interrupted).
     */
    Object executeAndWait(Callable task) {
        FutureTask future = new FutureTask(task);
        mainHandler.sendMessage(mainHandler.obtainMessage(3, future));
        try {
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }
}
