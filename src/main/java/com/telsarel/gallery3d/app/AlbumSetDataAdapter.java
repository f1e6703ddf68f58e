package com.telsarel.gallery3d.app;

import android.content.SharedPreferences;

import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.AlbumSetView;
import com.telsarel.gallery3d.ui.BaseModel$AlbumSetItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The local albums (a LocalAlbumSet), for the local tab of AlbumSetPage. On resume the albums the
 * database knows are loaded first (AlbumSetRefreshThread), then the folders are scanned for
 * pictures (LocalAlbumSetLoaderThread), and every album found, gone or changed is applied to the
 * list on the handler's thread. Each album is shown with its latest picture as cover.
 */
public class AlbumSetDataAdapter extends BaseAlbumSetDataAdapter {
    /**
     * TAG is declared here but not used by any code in this class.
     */
    private static final String TAG = "AlbumSetDataAdapter";

    private final SharedPreferences prefs;
    private final int pageType;

    /** The albums shown, in order, and the cover of each (null for an empty album). */
    final ArrayList albumSets = new ArrayList();
    /**
     * albumSets, coverItems and items stay the same length and share indexes. newItem(i) reads
     * index i from both albumSets and coverItems.
     */
    final ArrayList coverItems = new ArrayList();
    /** The model's items, one per album. */
    private final ArrayList items = new ArrayList();

    /** Where the list changes go: it keeps albums and items in step and tells the view. */
    final DataWindow dataListener = new DataWindow();
    /** Rebuilds the whole list from the album set. */
    final AlbumListManager albumManager = new AlbumListManager();

    /** The scan mode for LocalAlbumSet (0 also writes what it finds to the database). */
    int loadMode = 0;
    /** The background load of the albums the database knows. */
    AlbumSetRefreshThread scanTask;
    /** The background scan of the folders. */
    private LocalAlbumSetLoaderThread loaderThread;
    private boolean loaded = false;

    /** Set to rebuild the list once the running scan ends. */
    boolean forceRefresh = false;
    /**
     * Set from the filter state each time a scan starts. Nothing in this class reads it.
     */
    boolean pendingRefresh = false;
    /** Whether the list was last built with the filter (Gallery.filterEnabled) on. */
    boolean appliedFilter = false;
    /** The filter leaves out the albums without pictures. */
    private boolean filtered = false;
    /** The version of the album set the list was last told of. */
    private long sourceVersion = -1;

    public AlbumSetDataAdapter(GalleryActivity activity, MediaSet source, int cacheSize,
            SharedPreferences prefs, AlbumSetView view, boolean showEmpty, int pageType) {
        super(activity, source);
        contentListener = new AlbumSetContentListener(this);
        this.prefs = prefs;
        this.pageType = pageType;
        handler = new AlbumSetDataHandler(this, activity.getGLRoot());
    }

    public BaseModel$AlbumSetItem getItem(int index) {
        // Out-of-range indexes, including any index on an empty list, return null instead of
        // throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return (BaseModel$AlbumSetItem) items.get(index);
    }

    public void setActiveWindow(int start, int end) {
        // The whole list is held; the covers load in the view.
    }

    @Override
    public void resume() {
        active = true;
        source.addContentListener(contentListener);
        // A refresh asked for while paused (forceRefresh) loads the albums again too.
        if (!loaded || forceRefresh) {
            loaded = true;
            startReload();
        } else {
            startScan();
        }
    }

    @Override
    public void cancelLoading() {
        // Both threads are dropped after terminate(), so the next resume starts fresh ones rather
        // than reusing stopped ones.
        if (scanTask != null) {
            scanTask.terminate();
            scanTask = null;
        }
        if (loaderThread != null) {
            loaderThread.terminate();
            loaderThread = null;
        }
    }

    /**
     * Loads the albums the database knows (on a background thread); updateAlbums() follows.
     */
    private void startReload() {
        // A reload that is still running is only marked to run again, so at most one
        // AlbumSetRefreshThread exists at a time.
        if (scanTask != null) {
            scanTask.markRunning();
            return;
        }
        scanTask = new AlbumSetRefreshThread(this);
        scanTask.start();
    }

    /**
     * Scans the folders for new, gone and changed albums (on a background thread).
     */
    private void startScan() {
        // At most one folder scan runs at a time. Sources other than LocalAlbumSet are never
        // scanned.
        if (loaderThread != null || !(source instanceof LocalAlbumSet)) {
            return;
        }
        pendingRefresh = filtered || Gallery.filterEnabled;
        loaderThread = new LocalAlbumSetLoaderThread(this);
        loaderThread.start();
    }

    @Override
    public void reloadData() {
        if (!(source instanceof LocalAlbumSet)) {
            return;
        }
        // Blocks until the handler's thread has emptied the lists, so the albums loaded next are
        // inserted into an empty list.
        executeAndWait(new ClearTask());
        // The load thread stops loading when it is stopped; a direct call loads everything.
        LocalAlbumSet$ReasurmAlbumScanListener scanListener =
                scanTask != null && Thread.currentThread() == scanTask
                        ? new AlbumSetConditionalScanListener(this)
                        : new AlbumSetAlwaysScanListener(this);
        ((LocalAlbumSet) source).reloadAlbums(!Gallery.showHidden, loadMode, scanListener);
    }

    @Override
    public void refresh() {
        // Set even while paused, so the next resume reloads from the database instead of only
        // scanning.
        forceRefresh = true;
        if (active) {
            startReload();
        }
    }

    /**
     * The database's albums are loaded (message 4): now the folders are scanned.
     */
    void updateAlbums() {
        // Cleared first so a later startReload() creates a new thread instead of marking this
        // finished one.
        scanTask = null;
        if (active) {
            startScan();
        }
    }

    /**
     * An album loaded from the database at index (called on the loading thread).
     */
    void updateAlbum(int index, MediaSet album, boolean notify) {
        // The loading thread waits here until the insert has run on the handler's thread.
        executeAndWait(new AlbumSetInsertTask(this, index, album, notify));
    }

    /** Message 1: the scan started. */
    void onLoadStart() {
        onLoadingStarted();
    }

    /** Message 2: the scan ended. */
    void onLoadFinish() {
        // Cleared so the next startScan() can start another scan.
        loaderThread = null;
        onLoadingFinished();
    }

    void applyFilter() {
        filtered = true;
    }

    void clearFilter() {
        filtered = false;
    }

    /**
     * The album (of the folder) changed: its cover is taken again. Called off the UI thread.
     */
    @Override
    public void refreshAlbum(String folder, MediaSet album) {
        // Albums not in the list (index -1) are ignored.
        int index = albumSets.indexOf(album);
        if (index != -1) {
            executeAndWait(new AlbumRefreshTask(this, index));
        }
    }

    /**
     * An album the user made (of the folder): it joins the end of the list.
     */
    @Override
    public void addAlbum(String folder, MediaSet album) {
        appendAlbum(album);
    }

    /**
     * A folder the user created: it joins the album set and the end of the list.
     */
    @Override
    public void addNewAlbum(String folder) {
        if (!(source instanceof LocalAlbumSet)) {
            return;
        }
        LocalAlbumSet set = (LocalAlbumSet) source;
        set.addFolder(folder);
        // The lookup uses the lowercased folder name. When nothing matches, no album is appended.
        int index = set.indexOfFolder(folder.toLowerCase());
        if (index != -1) {
            appendAlbum(set.getSubMediaSet(index, false));
        }
    }

    /**
     * Puts the album at the end of the list, on the UI thread, while no frame is drawn.
     */
    private void appendAlbum(MediaSet album) {
        // The lists are changed only while the render thread is locked, so no frame sees them half
        // updated. The finally block unlocks even if reading the cover throws.
        activity.getGLRoot().lockRenderThread();
        try {
            int count = album.getMediaItemCount();
            albumSets.add(album);
            // The cover is the last of the album's items, e.g. getMediaItems(4, 1) for 5 items. An
            // empty album gets null.
            coverItems.add(count == 0 ? null : album.getMediaItems(count - 1, 1).get(0));
            int index = albumSets.size() - 1;
            // Added after albumSets and coverItems, because newItem(index) reads both of them at
            // the new last index.
            items.add(newItem(index));
            size = albumSets.size();
            if (listener != null) {
                listener.onSizeChanged(size);
                listener.onContentChanged(size, index, new ArrayList());
            }
        } finally {
            activity.getGLRoot().unlockRenderThread();
        }
    }

    /**
     * An album copied to path: it shows once the folders are scanned again.
     */
    @Override
    public void addPath(Path path) {
        refresh();
    }

    /**
     * A merge (ActionJob): the folders become one album named oldPath and described by newPath,
     * hidden when all of them were (showThumb), kept in the merge table under the folders joined
     * with "&&"; the list then loads again.
     */
    @Override
    public void updatePaths(ArrayList paths, String oldPath, String newPath, int showThumb,
            int refreshMode) {
        if (source instanceof LocalAlbumSet && !paths.isEmpty()) {
            // The key is every folder followed by "&&", e.g. [a, b] gives "a&&b&&". Its hashCode
            // is passed as the record's id.
            StringBuilder key = new StringBuilder();
            for (Object folder : paths) {
                key.append(folder).append("&&");
            }
            ((LocalAlbumSet) source).insertAlbumRecord(key.toString().hashCode(), key.toString(),
                    paths, oldPath, newPath, showThumb, 0);
        }
        // Runs even when nothing was recorded, so the list always loads again.
        refresh();
    }

    private BaseModel$AlbumSetItem newItem(int index) {
        MediaSet set = (MediaSet) albumSets.get(index);
        return new BaseModel$AlbumSetItem(set, (MediaItem) coverItems.get(index));
    }

    /**
     * Keeps albums and items in step with coverItems (which the tasks change) and tells the view.
     */
    final class DataWindow {
        /** The list holds size albums now (oldSize before). */
        void onSizeChanged(int size, int oldSize, boolean reload) {
            // Only tells the view. The lists themselves are not resized here.
            if (listener != null) {
                listener.onSizeChanged(size);
            }
        }

        /** An album was put at index. */
        void notifyInserted(int size, int index) {
            // An index past the end is clamped to an append, e.g. index 7 on 3 albums inserts at
            // 3. albumAt still reads the set at the unclamped index and gives null past its count.
            albumSets.add(Math.min(index, albumSets.size()), albumAt(index));
            int at = Math.min(index, items.size());
            // coverItems must already hold this album's cover at the clamped index.
            items.add(at, newItem(at));
            if (listener != null) {
                listener.onContentChanged(size, at, new ArrayList());
            }
        }

        /** The album at index is gone. */
        void onItemRemoved(int size, int index) {
            // The index must be valid for both albumSets and items. No bounds check is made.
            albumSets.remove(index);
            ArrayList removed = new ArrayList();
            removed.add(items.remove(index));
            if (listener != null) {
                listener.onContentChanged(size, index, removed);
            }
        }

        /** The cover of the album at index changed. */
        void onItemChanged(int index) {
            // The album is taken again from the set at the same index, and the item is rebuilt
            // from the current cover.
            albumSets.set(index, albumAt(index));
            BaseModel$AlbumSetItem newItem = newItem(index);
            BaseModel$AlbumSetItem oldItem = (BaseModel$AlbumSetItem) items.set(index, newItem);
            if (listener != null) {
                listener.onItemReplaced(index, oldItem, newItem);
            }
        }

        /** The album set holds count albums. */
        void onCountChanged(int count) {
            if (listener != null) {
                listener.onContentInvalidated();
            }
        }

        /**
         * Only records the version. Nothing here compares it.
         */
        void onDataChanged(long version) {
            sourceVersion = version;
        }

        void onLoadFinished() {
            onLoadingFinished();
        }

        private MediaSet albumAt(int index) {
            LocalAlbumSet set = (LocalAlbumSet) source;
            // Gives null past the set's count. The cast requires the source to be a LocalAlbumSet.
            return index < set.getSubMediaSetCount() ? set.getSubMediaSet(index, false) : null;
        }
    }

    /**
     * Rebuilds the list from the album set, with the filter as it is now.
     */
    final class AlbumListManager {
        private ArrayList sets;

        /** The album set's albums as they are now. */
        void update(ArrayList sets) {
            // The list is used once by the next rebuild, which then clears it.
            this.sets = sets;
        }

        void refresh() {
            // Blocks the caller until the rebuild has run on the handler's thread.
            executeAndWait(new RebuildTask());
        }
    }

    /**
     * Empties the list before the albums are loaded again.
     */
    private final class ClearTask implements Callable<Void> {
        public Void call() {
            // The old items are copied before clearing, so the view is told which ones went away.
            ArrayList removed = new ArrayList(items);
            albumSets.clear();
            coverItems.clear();
            items.clear();
            size = 0;
            if (listener != null) {
                listener.onContentReloaded(0, 0, removed);
            }
            return null;
        }
    }

    /**
     * Builds the list again from the album set's albums, each with its latest picture.
     */
    private final class RebuildTask implements Callable<Void> {
        public Void call() {
            LocalAlbumSet set = (LocalAlbumSet) source;
            // Without a list from update(), the album set's current albums are used.
            ArrayList sets = albumManager.sets != null ? albumManager.sets : set.getSubMediaSets();
            ArrayList removed = new ArrayList(items);
            albumSets.clear();
            coverItems.clear();
            items.clear();
            for (int i = 0; i < sets.size(); i++) {
                MediaSet album = (MediaSet) sets.get(i);
                int count = album.getMediaItemCount();
                // With the filter on, albums without items are skipped. Without it, they stay with
                // a null cover.
                if (count == 0 && filtered) {
                    continue;
                }
                albumSets.add(album);
                coverItems.add(count == 0 ? null : album.getMediaItems(count - 1, 1).get(0));
                // The index comes from albumSets, not i, because skipped albums shift positions.
                // For example, i = 3 after one skip gives index 2.
                items.add(newItem(albumSets.size() - 1));
            }
            size = albumSets.size();
            // Cleared so a later rebuild reads the album set again instead of this old list.
            albumManager.sets = null;
            if (listener != null) {
                listener.onContentReloaded(size, 0, removed);
            }
            return null;
        }
    }
}
