package com.telsarel.gallery3d.app;

import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * What AlbumDataAdapter, ClusterAlbumDataAdapter and NetAlbumDataAdapter share: the slots of a
 * clustered set (each cluster a title slot followed by its items, as MediaSet.getItemsWithTitles
 * lists them), those around the ones the view shows kept in ring buffers of DATA_CACHE_SIZE (slot
 * i in i % DATA_CACHE_SIZE), and the tasks a loader thread runs on the GL thread (handler) and
 * waits for.
 */
public abstract class SlotWindowAdapter {
    static final int DATA_CACHE_SIZE = 1000;
    // The content window moves only when it is off by more than this many slots.
    private static final int MIN_LOAD_COUNT = 32;

    final MediaItem[] data = new MediaItem[DATA_CACHE_SIZE];
    /** The data version of each cached item. */
    final long[] itemVersion = new long[DATA_CACHE_SIZE];
    /** The set's version each slot was loaded at (-1: not loaded). */
    final long[] setVersion = new long[DATA_CACHE_SIZE];

    /** The slots the view shows, and the slots kept loaded around them. */
    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    /** The set's version and number of slots, as last applied. */
    long sourceVersion = -1;
    int size = 0;

    LoadingListener loadingListener;
    /** Messages 1 and 2 tell the loading listener, 3 runs a posted FutureTask. */
    Handler handler;

    SlotWindowAdapter() {
        // -1 marks a slot as not loaded, so an item at version 0 still counts as new.
        Arrays.fill(itemVersion, -1);
        Arrays.fill(setVersion, -1);
    }

    /**
     * The number of slots of the set: a title slot and the items of each cluster. Called under
     * DataManager.LOCK.
     */
    static int getSlotCount(MediaSet set) {
        int count = 0;
        for (int i = 0, n = set.getSubMediaSetCount(true); i < n; i++) {
            // Adds 1 for the cluster's title slot. Example: clusters of 3 and 5 items give 10
            // slots.
            count += set.getSubMediaSet(i, true).getMediaItemCount() + 1;
        }
        return count;
    }

    /**
     * Loads again what changed (the set changed or the content window moved).
     */
    public abstract void reload();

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
     * The item of the slot (a title item for a title slot), or null while it is not loaded.
     */
    public MediaItem getItem(int index) {
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        // The content window is never longer than DATA_CACHE_SIZE, so no two of its slots share a
        // buffer entry.
        return data[index % DATA_CACHE_SIZE];
    }

    /**
     * The view shows the slots from start to end: the slots around them, as many as the buffers
     * hold, are kept loaded.
     */
    void setActiveRange(int start, int end) {
        if (start == activeStart && end == activeEnd) {
            return;
        }
        activeStart = start;
        activeEnd = end;
        // An empty active range leaves the content window as it is.
        if (start == end) {
            return;
        }
        int length = DATA_CACHE_SIZE;
        // Centres a window of up to 1000 slots on the active range, clamped to the set. Example:
        // size 5000, active 2000..2040 gives 1520..2520; size 300 gives 0..300.
        int newStart = Math.max(0, Math.min((start + end) / 2 - length / 2, size - length));
        int newEnd = Math.min(newStart + length, size);
        // Moves only when the active range leaves the content window or the centred window drifts
        // more than 32 slots, so small scrolls reload nothing.
        if (contentStart > start || contentEnd < end
                || Math.abs(newStart - contentStart) > MIN_LOAD_COUNT) {
            setContentWindow(newStart, newEnd);
        }
    }

    private void setContentWindow(int start, int end) {
        if (start == contentStart && end == contentEnd) {
            return;
        }
        // With no overlap, every old slot is cleared. Otherwise only slots leaving are cleared,
        // since a slot in both windows keeps its buffer entry i % 1000.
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
        // Called after the bounds are set, so the reload sees the new window.
        reload();
    }

    private void clearSlot(int slot) {
        data[slot] = null;
        itemVersion[slot] = -1;
        setVersion[slot] = -1;
    }

    /**
     * Runs the task on the handler's (GL) thread and waits for its result (null when the wait
     * was interrupted).
     */
    Object executeAndWait(Callable task) {
        return HandlerTasks.executeAndWait(handler, task);
    }
}
