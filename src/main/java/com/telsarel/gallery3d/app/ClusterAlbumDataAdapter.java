package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.ClusterAlbumView$Model;
import com.telsarel.gallery3d.ui.ClusterAlbumView$ModelListener;

/**
 * The slots of ClusterAlbumPage's grid: each cluster of the set is a title slot followed by its
 * items (MediaSet.getItemsWithTitles). The slots around those shown are kept in ring buffers of
 * DATA_CACHE_SIZE (slot i in i % DATA_CACHE_SIZE) and loaded by a thread of the adapter:
 * ClusterCacheLoadTask finds the first slot not loaded at the set's version, and
 * ClusterAlbumUpdateTask applies what was read, both on the GL thread (ClusterAlbumHandler).
 */
public class ClusterAlbumDataAdapter extends SlotWindowAdapter implements ClusterAlbumView$Model {
    final MediaSet mediaSet;

    ClusterAlbumView$ModelListener dataListener;
    ReloadTask reloadTask;
    private final ClusterAlbumContentListener sourceListener = new ClusterAlbumContentListener(this);

    public ClusterAlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        // The adapter's handler runs its updates on the GL thread of this activity.
        handler = new ClusterAlbumHandler(this, activity.getGLRoot());
    }

    public void resume() {
        // A running loader is kept, so a second resume adds no second listener or thread.
        if (reloadTask != null) {
            return;
        }
        // The listener is added before the loader starts, so a change during the first pass is
        // still heard.
        mediaSet.addContentListener(sourceListener);
        reloadTask = new ReloadTask();
        reloadTask.start();
    }

    public void pause() {
        mediaSet.removeContentListener(sourceListener);
        if (reloadTask != null) {
            // The loader is dropped, so the next resume starts a fresh one.
            reloadTask.terminate();
            reloadTask = null;
        }
    }

    public void reload() {
        // Before resume or after pause this does nothing; the next resume loads from scratch
        // anyway.
        if (reloadTask != null) {
            reloadTask.notifyDirty();
        }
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
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public void setVisibleRange(int start, int end) {
        setActiveRange(start, end);
    }

    /**
     * Reads the slots ClusterCacheLoadTask asks for until nothing is left; then waits for
     * notifyDirty (the set changed or the view moved) or terminate.
     */
    class ReloadTask extends SlotLoaderThread {
        ReloadTask() {
            super("ClusterAlbumReload", ClusterAlbumDataAdapter.this);
        }

        @Override
        boolean loadPass() {
            long version;
            // The version is read under the same lock as the rebuild, so it matches the clusters
            // read below.
            synchronized (DataManager.LOCK) {
                // Builds the set's clusters once.
                mediaSet.reloadVersion(false, false, 0);
                version = mediaSet.getDataVersion();
            }
            ClusterPageRange range = (ClusterPageRange) executeAndWait(
                    new ClusterCacheLoadTask(ClusterAlbumDataAdapter.this, version));
            // Null: every slot is loaded at this version, so the loader waits for notifyDirty.
            if (range == null) {
                return true;
            }
            ClusterAlbumUpdateInfo info = new ClusterAlbumUpdateInfo();
            synchronized (DataManager.LOCK) {
                // The range was made at an older version, so the slot count is taken again under
                // the lock.
                if (range.version != version) {
                    range.size = AlbumDataAdapter.getSlotCount(mediaSet);
                    range.version = version;
                }
                info.version = range.version;
                info.size = range.size;
                info.reloadStart = range.start;
                // With length 0 only the size and version go out, and items stays null.
                if (range.length > 0) {
                    info.items = mediaSet.getItemsWithTitles(range.start, range.length);
                }
            }
            executeAndWait(new ClusterAlbumUpdateTask(ClusterAlbumDataAdapter.this, info));
            return false;
        }
    }
}
