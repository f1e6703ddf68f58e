package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.ClusterAlbumView$Model;
import com.telsarel.gallery3d.ui.ClusterAlbumView$ModelListener;

/**
 * The slots of a local album for AlbumPage's ClusterAlbumView: every cluster (the pictures of one
 * day) is a title slot followed by its pictures, as MediaSet.getItemsWithTitles lists them. The
 * slots around those the view shows are kept in ring buffers of DATA_CACHE_SIZE (slot i in
 * i % DATA_CACHE_SIZE). AlbumDataLoaderThread loads them in the background: ClusterAlbumLoadTask
 * finds the first slot not loaded at the album's version and AlbumLoadTask applies what was read,
 * both on the GL thread (AlbumDataHandler).
 */
public class AlbumDataAdapter extends SlotWindowAdapter implements ClusterAlbumView$Model {
    final MediaSet mediaSet;

    /** Set by a refresh: the next pass scans the album's folder again. */
    volatile boolean forceReload;

    ClusterAlbumView$ModelListener dataListener;
    AlbumDataLoaderThread reloadTask;
    final AlbumDataHandler mainHandler;
    private final AlbumDataChangeListener sourceListener = new AlbumDataChangeListener();

    public AlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        mainHandler = new AlbumDataHandler(activity.getGLRoot());
        handler = mainHandler;
        mainHandler.adapter = this;
        sourceListener.adapter = this;
    }

    public void resume() {
        // Already running: a second resume starts no second loader and adds no second listener.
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
            // Nulled so the next resume makes a new thread, since a Java thread can't be started
            // twice.
            reloadTask = null;
        }
    }

    /**
     * Loads again what changed (after a delete or move).
     */
    public void reload() {
        if (reloadTask != null) {
            // Does nothing while paused. The next resume loads anyway.
            reloadTask.wakeUp();
        }
    }

    /**
     * Whether the slot is loaded and in the content window.
     */
    public boolean isValidIndex(int index) {
        // Slots i and i + DATA_CACHE_SIZE share one cell of data. The window check keeps a slot
        // from reading another slot's entry.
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

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public void setVisibleRange(int start, int end) {
        // The visible range becomes the adapter's active range.
        setActiveRange(start, end);
    }
}
