package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.BaseModel;
import com.telsarel.gallery3d.ui.BaseModel$AlbumSetItem;
import com.telsarel.gallery3d.ui.BaseModel$Listener;
import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The albums of one tab of AlbumSetPage, loaded in the background and handed to the tab's view as
 * its BaseModel. The load of a tab waits (DATA_LOAD_PENDING) until the tab is shown.
 */
public abstract class BaseAlbumSetDataAdapter implements BaseModel {
    /** Not loaded yet: the tab was not shown. */
    public static final int DATA_LOAD_PENDING = 0;
    /** The tab is being shown and its albums load. */
    public static final int DATA_LOADING_FOR_LOCAL = 1;
    /** The albums are loaded (or loading goes on while the tab is shown). */
    public static final int DATA_LOAD_FINISH = 2;

    final GalleryActivity activity;
    final MediaSet source;

    /** The number of albums the model holds. */
    int size;
    /** True between resume() and pause(). */
    volatile boolean active;

    BaseModel$Listener listener;
    LoadingListener loadingListener;
    private int loadState = DATA_LOAD_PENDING;

    /**
     * Runs the model's changes in step with the frames; the loaders send it 1 (loading started),
     * 2 (loading finished) and 4 (loaded data to apply).
     */
    SynchronizedHandler handler;
    /** Set by the subclass: hears of the source's changes while the model is resumed. */
    ContentListener contentListener;

    /**
     * Nothing else is set up here: handler and contentListener stay null until the subclass sets
     * them.
     */
    BaseAlbumSetDataAdapter(GalleryActivity activity, MediaSet source) {
        this.activity = activity;
        this.source = source;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setModelListener(BaseModel$Listener listener) {
        this.listener = listener;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * The listener hears only real changes, so setting the state it already has sends nothing.
     * Before setModelListener the state changes without telling anyone.
     */
    public void setLoadState(int state) {
        if (loadState != state) {
            loadState = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public int size() {
        return size;
    }

    public int getSize() {
        return size;
    }

    /**
     * The album at index, or null while it is not loaded.
     */
    public MediaSet getMediaSet(int index) {
        // Null for an index whose album is not loaded yet; the caller must handle that.
        BaseModel$AlbumSetItem item = getItem(index);
        return item == null ? null : item.mediaSet;
    }

    /**
     * Runs the task in step with the frames (under the render lock, as the handler's messages
     * run) and returns its result. It runs on the caller's thread: the tasks read the albums
     * (their pictures and covers), which is done off the main thread, and a call made on the
     * handler's own thread must not wait for itself.
     */
    Object executeAndWait(Callable task) {
        GLRoot root = activity.getGLRoot();
        // The lock is taken outside the try, so the finally only ever unlocks a lock that was
        // taken.
        root.lockRenderThread();
        try {
            return task.call();
        } catch (Exception e) {
            // Checked exceptions of the task reach the caller wrapped, with the original as the
            // cause.
            throw new RuntimeException(e);
        } finally {
            root.unlockRenderThread();
        }
    }

    void onLoadingStarted() {
        if (loadingListener != null) {
            loadingListener.onLoadingStarted();
        }
    }

    void onLoadingFinished() {
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
    }

    public abstract void resume();

    /**
     * Undoes resume(). After this the source's changes are not heard, and nothing loads until the
     * next resume().
     */
    public void pause() {
        active = false;
        source.removeContentListener(contentListener);
        cancelLoading();
    }

    /**
     * Loads the albums again, on the caller's thread.
     */
    public abstract void reloadData();

    /**
     * Loads the albums again in the background.
     */
    public abstract void refresh();

    /**
     * Stops what is loading; the next resume() loads again.
     */
    public abstract void cancelLoading();

    /**
     * Here this only cancels. A subclass that can keep what it loaded may override it.
     */
    public void pauseLoading() {
        cancelLoading();
    }

    /**
     * Whether changes of the albums wait to be shown (they are kept while the user selects).
     */
    public boolean hasPendingChange() {
        // Nothing is held back here. A subclass that keeps changes overrides this together with
        // applyPendingChange().
        return false;
    }

    public void applyPendingChange() {
    }

    /**
     * The album the view shows at its top, to scroll back to.
     */
    public int getCurrentIndex() {
        // 0 keeps the view at its first album.
        return 0;
    }

    // The edits below apply to the local albums only; the shared albums change on the server.

    public void refreshAlbum(String folder, MediaSet album) {
    }

    public void addAlbum(String folder, MediaSet album) {
    }

    public void addNewAlbum(String folder) {
    }

    public void addPath(Path path) {
    }

    public void updatePaths(ArrayList paths, String oldPath, String newPath, int showThumb,
            int refreshMode) {
    }

    /**
     * Loads in the background through refresh(), not on the caller's thread as reloadData() does.
     */
    public void reloadItems() {
        refresh();
    }
}
