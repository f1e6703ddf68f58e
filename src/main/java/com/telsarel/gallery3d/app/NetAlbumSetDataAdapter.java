package com.telsarel.gallery3d.app;

import android.content.SharedPreferences;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.BaseModel$AlbumSetItem;
import com.telsarel.gallery3d.ui.NetAlbumSetView;

/**
 * The shared albums ("circles"), for tab 0 of AlbumSetPage. The album set is read once on resume
 * (AlbumSetLoaderThread); then NetAlbumSetLoaderThread keeps the albums around the ones the view
 * shows loaded, each with its cover, in ring buffers of cacheSize slots (album i in slot
 * i % cacheSize), and loads again when the album set changes.
 */
public class NetAlbumSetDataAdapter extends BaseAlbumSetDataAdapter {
    private static final String TAG = "NetAlbumSetDataAdapter";

    final MediaSet[] sets;
    final MediaItem[] coverItems;
    final long[] setIds;
    final long[] setVersions;
    private final BaseModel$AlbumSetItem[] items;

    /** The albums kept loaded, and the ones the view shows (inside them). */
    int contentStart = 0;
    int contentEnd = 0;
    int activeStart = 0;
    int activeEnd = 0;

    /** The album set's version and number of albums, as last read. */
    long sourceVersion = -1;
    int subSetCount = 0;
    /** Until an album the view shows has loaded. */
    boolean firstLoad = true;

    /** Keeps the albums loaded while the page shows them. */
    NetAlbumSetLoaderThread reloadTask;
    /** Reads the album set once when the page resumes. */
    AlbumSetLoaderThread loaderThread;
    /** Where the loaded albums go: it builds the items and tells the view. */
    final DataWindow dataListener = new DataWindow();

    public NetAlbumSetDataAdapter(GalleryActivity activity, MediaSet source, int cacheSize,
            SharedPreferences prefs, NetAlbumSetView view, boolean showEmpty, int pageType) {
        super(activity, source);
        contentListener = new NetAlbumSetContentListener(this);
        sets = new MediaSet[cacheSize];
        coverItems = new MediaItem[cacheSize];
        setIds = new long[cacheSize];
        setVersions = new long[cacheSize];
        items = new BaseModel$AlbumSetItem[cacheSize];
        // Slots start in the state clearSlot leaves them in: no album, id and version -1.
        java.util.Arrays.fill(setIds, -1);
        java.util.Arrays.fill(setVersions, -1);
        handler = new NetAlbumSetHandler(this, activity.getGLRoot());
    }

    public BaseModel$AlbumSetItem getItem(int index) {
        // Outside the loaded window there is no item; inside it, a slot is null until its album
        // has loaded.
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return items[index % items.length];
    }

    /**
     * The view shows the albums from start to end: the albums around them are kept loaded (as
     * many as the buffers hold), the others are let go.
     */
    public void setActiveWindow(int start, int end) {
        // The same window again changes nothing and asks for no load.
        if (start == activeStart && end == activeEnd) {
            return;
        }
        int length = sets.length;
        activeStart = start;
        activeEnd = end;
        // The window of `length` albums is centred on the shown ones and kept inside [0, size).
        // With length 16 and size 100, showing 40..50 gives 45 - 8 = 37, so [37, 53). Showing
        // 15..20 of 20 gives min(9, 4) = 4, so [4, 20). With size below length the window is [0,
        // size).
        int contentStart = Math.max(0, Math.min((start + end) / 2 - length / 2, size - length));
        int contentEnd = Math.min(contentStart + length, size);
        setContentWindow(contentStart, contentEnd);
        if (reloadTask != null) {
            reloadTask.requestLoad();
        }
    }

    private void setContentWindow(int start, int end) {
        if (start == contentStart && end == contentEnd) {
            return;
        }
        // Windows that do not overlap: every old slot is cleared. Otherwise only the old ends are
        // cleared; an album kept stays in slot i % length, and no window is wider than the
        // buffers, so two kept albums never share a slot.
        if (start >= contentEnd || contentStart >= end) {
            for (int i = contentStart; i < contentEnd; i++) {
                clearSlot(i % sets.length);
            }
        } else {
            for (int i = contentStart; i < start; i++) {
                clearSlot(i % sets.length);
            }
            for (int i = end; i < contentEnd; i++) {
                clearSlot(i % sets.length);
            }
        }
        contentStart = start;
        contentEnd = end;
    }

    private void clearSlot(int slot) {
        sets[slot] = null;
        coverItems[slot] = null;
        items[slot] = null;
        setIds[slot] = -1;
        setVersions[slot] = -1;
    }

    @Override
    public void resume() {
        // active is set even while the read is still running, so onDataUpdated can start the
        // loader when the read ends.
        active = true;
        if (loaderThread == null) {
            loaderThread = new AlbumSetLoaderThread();
            loaderThread.adapter = this;
            loaderThread.start();
        }
    }

    @Override
    public void cancelLoading() {
        // Both threads are stopped and dropped, so the next resume() reads the album set again.
        if (loaderThread != null) {
            loaderThread.cancel();
            loaderThread = null;
        }
        if (reloadTask != null) {
            reloadTask.terminate();
            reloadTask = null;
        }
    }

    /**
     * Reads the album set (the signed-in user's shared albums), on the loading thread.
     */
    void loadData() {
        // Read under DataManager.LOCK, as the loaders read the data.
        synchronized (DataManager.LOCK) {
            sourceVersion = -1;
            subSetCount = source.getSubMediaSetCount(false);
        }
    }

    @Override
    public void reloadData() {
        loadData();
        refresh();
    }

    @Override
    public void refresh() {
        if (reloadTask != null) {
            reloadTask.requestLoad();
        }
    }

    /**
     * The album set was read (message 4): the albums the view shows are loaded now.
     */
    void onDataUpdated() {
        // The one-off read is over; a later resume() starts another.
        loaderThread = null;
        // Paused while reading, or already loading: no loader is started and the listener is not
        // added again.
        if (active && reloadTask == null) {
            reloadTask = new NetAlbumSetLoaderThread(this);
            reloadTask.start();
            // Changes of the album set load again from now on.
            source.addContentListener(contentListener);
        }
    }

    /**
     * Builds the items of the loaded albums and tells the view.
     */
    final class DataWindow {
        void onSizeChanged(int size, int count) {
            // The window keeps its start but is pulled back to fit the new size. With 16 slots,
            // contentStart 90 and size 95: min(90, 79) = 79, so [79, 95).
            int start = Math.max(0, Math.min(contentStart, size - sets.length));
            setContentWindow(start, Math.min(start + sets.length, size));
            if (activeEnd > size) {
                activeEnd = size;
            }
            if (listener != null) {
                listener.onSizeChanged(size);
            }
        }

        void onContentChanged(int index) {
            int slot = index % items.length;
            // The item being replaced goes to the listener with the new one.
            BaseModel$AlbumSetItem oldItem = items[slot];
            BaseModel$AlbumSetItem newItem =
                    new BaseModel$AlbumSetItem(sets[slot], coverItems[slot]);
            newItem.sourceType = 2;
            items[slot] = newItem;
            if (listener != null) {
                listener.onItemReplaced(index, oldItem, newItem);
            }
        }

        /**
         * Any first album loaded makes the whole content redrawn once; the index is not used.
         */
        void onFirstContentLoaded(int index) {
            if (listener != null) {
                listener.onContentInvalidated();
            }
        }
    }
}
