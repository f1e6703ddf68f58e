package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.NetAlbumView$Model;
import com.telsarel.gallery3d.ui.NetAlbumView$ModelListener;

/**
 * The slots of one shared album for NetAlbumPage's NetAlbumView: every cluster (the photos one
 * member added at once) is a title slot followed by its photos, as MediaSet.getItemsWithTitles
 * lists them. The items around those the view shows are kept in ring buffers of DATA_CACHE_SIZE
 * slots (item i in slot i % DATA_CACHE_SIZE). NetAlbumLoaderThread loads them in the background:
 * NetAlbumRangeTask finds the first slot not loaded at the source's version, and
 * NetAlbumUpdateTask applies what was read, both on the handler's (GL) thread.
 */
public class NetAlbumDataAdapter extends SlotWindowAdapter implements NetAlbumView$Model {
    /** The version arrays under the names the tasks read. */
    final long[] itemVersions = itemVersion;
    final long[] setVersions = setVersion;

    final MediaSet source;

    NetAlbumView$ModelListener dataListener;
    NetAlbumLoaderThread reloadTask;
    /**
     * The same listener object is added in resume() and removed in stop(), so the removal matches
     * the registration.
     */
    private final NetAlbumContentListener contentListener = new NetAlbumContentListener(this);

    public NetAlbumDataAdapter(GalleryActivity activity, MediaSet mediaSet) {
        source = mediaSet;
        // The tasks that executeAndWait hands over run on this handler, on the GL root's thread.
        handler = new NetAlbumHandler(this, activity.getGLRoot());
    }

    /**
     * Starts loading (again), and listening to the source's changes, until stop().
     */
    public void resume() {
        // A second resume() while loading starts no second loader and does not add the listener
        // twice.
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
            // reloadTask is null afterwards, so stop() twice does nothing more, and the next
            // resume() starts a new loader.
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
            // Forgets the version last seen, so the slots and their number are checked again.
            sourceVersion = -1;
            // resume() comes first because reload() only wakes an existing loader; after a stop()
            // it would do nothing.
            resume();
            reload();
        }
    }

    /**
     * Loads again what changed, e.g. after photos were deleted.
     */
    public void reload() {
        // With no loader running this does nothing; resume() starts a new loader.
        if (reloadTask != null) {
            reloadTask.notifyDirty();
        }
    }

    @Override
    public MediaSet getMediaSet() {
        return source;
    }

    @Override
    public int getTotalCount() {
        // Counts the title slots as well as the photos.
        return size;
    }

    @Override
    public void setListener(NetAlbumView$ModelListener listener) {
        dataListener = listener;
    }

    /**
     * The view shows the slots from start to end: the slots around them, as many as the buffers
     * hold, are kept loaded.
     */
    @Override
    public void setActiveWindow(int start, int end) {
        setActiveRange(start, end);
    }
}
