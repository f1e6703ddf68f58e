package com.telsarel.gallery3d.data;

import android.os.Environment;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.CoverHelper;
import com.telsarel.gallery3d.util.Future;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Abstract collection of media items, optionally with nested subsets. Listeners are held only
 * weakly.
 */
public abstract class MediaSet extends MediaObject {
    public static final String tolaDir;
    private static final Future EMPTY_FUTURE = new NoOpFuture();
    public boolean showTitles;
    public boolean selectable;
    public boolean hidden;
    public boolean busy;
    /**
     * The folder holds a ".h" file, which marks it hidden.
     */
    public boolean hiddenFolder;
    /**
     * Shown with the hidden tag (hidden folder while the hide-tag preference is on).
     */
    public boolean tagHidden;
    public boolean tagMarked;
    /**
     * getDetails adds the set's path and item count.
     */
    public boolean showDetails;
    protected int cachedCount;
    protected boolean loadedOnce;
    private boolean invalid;
    /**
     * WeakHashMap keys let a listener drop out once nothing else references it. Values are always
     * null.
     */
    private WeakHashMap listeners;
    private MediaItem coverItem;

    static {
        // Computed once when the class is loaded.
        tolaDir = Environment.getExternalStorageDirectory().toString() + "/tola";
    }

    public MediaSet(Path path, long version) {
        super(path, version);
        this.invalid = false;
        this.showTitles = false;
        this.selectable = false;
        this.hidden = false;
        this.busy = false;
        this.listeners = new WeakHashMap();
    }

    public String getWeekdayTitle() {
        return "星期日";
    }

    public long getStartDate() {
        return 0L;
    }

    public int getPriority() {
        return 0;
    }

    public long getLastModified() {
        return 0L;
    }

    public String getDateString() {
        return "1970-1-1";
    }

    /**
     * Tells the listeners there are at its start: loader threads add listeners (a new ClusterAlbum
     * adds itself to its parent) while the main thread notifies.
     */
    public void notifyListeners() {
        Iterator iterator;
        synchronized (this.listeners) {
            iterator = new ArrayList(this.listeners.keySet()).iterator();
        }

        while (iterator.hasNext()) {
            ContentListener listener = (ContentListener) iterator.next();
            listener.onContentDirty();
        }

    }

    public int getCachedItemCount() {
        return this.cachedCount;
    }

    public String getDescription() {
        return "";
    }

    public MediaItem getCoverItem() {
        return this.coverItem;
    }

    /**
     * Fetches items in getBatchSize() chunks and reports absolute indices offset by startIndex.
     * E.g. total 130 with batch 64 gives 64, 64, 2. Returns getMediaItemCount() even if a batch comes
     * back short.
     */
    protected int forEachItemFrom(MediaSet$ItemConsumer consumer, int startIndex) {
        int total = this.getMediaItemCount();
        int step = 0;

        for (int i = 0; i < total; i += step) {
            step = Math.min(this.getBatchSize(), total - i);
            ArrayList batch = this.getMediaItems(i, step);
            int j = 0;

            for (int n = batch.size(); j < n; ++j) {
                consumer.onItem(startIndex + i + j, (MediaItem) batch.get(j));
            }
        }

        return total;
    }

    public int indexOf(Path item, int hint) {
        return this.indexOfNear(item, hint, this.getBatchSize());
    }

    /**
     * First searches count items centred on hint, e.g. hint 100 with count 64 starts at 68. It
     * then pages from 0, or from count if the first window began at 0. It returns -1 once a short
     * page is found without a match.
     */
    protected int indexOfNear(Path item, int hint, int count) {
        int start = Math.max(0, hint - count / 2);
        ArrayList list = this.getMediaItems(start, count);
        int index = this.indexOfInList(item, list);
        if (index == -1) {
            start = start == 0 ? count : 0;

            for (list = this.getMediaItems(start, count); (index = this.indexOfInList(item, list)) == -1; list = this.getMediaItems(start, count)) {
                if (list.size() < count) {
                    return -1;
                }

                start += count;
            }
        }

        return start + index;
    }

    /**
     * Matches by reference, so the caller must pass the same Path instance the items hold.
     */
    protected int indexOfInList(Path item, ArrayList list) {
        int i = 0;

        for (int n = list.size(); i < n; ++i) {
            if (((MediaItem) list.get(i)).path == item) {
                return i;
            }
        }

        return -1;
    }

    public int getSubMediaSetCount(boolean invalidate) {
        return 0;
    }

    public long getVersionFor(boolean reload, int queryType) {
        return 0L;
    }

    public long reloadVersion(boolean reload, boolean force, int queryType) {
        return 0L;
    }

    /**
     * By default there are no subsets, so any index throws.
     */
    public MediaSet getSubMediaSet(int index, boolean invalidate) {
        throw new IndexOutOfBoundsException();
    }

    public Future requestSync(MediaSet$SyncListener listener) {
        return EMPTY_FUTURE;
    }

    protected Future syncAll(MediaSet[] mediaSets, MediaSet$SyncListener listener) {
        MultiSetSyncFuture result = new MultiSetSyncFuture(this, listener);
        result.start(mediaSets);
        return result;
    }

    public ArrayList getSelected() {
        return null;
    }

    public ArrayList getMediaItems(int start, int count) {
        return new ArrayList();
    }

    public List queryItems(String sortType, String sortOrder, Path parentPath) {
        return new ArrayList();
    }

    public List queryItemsByName(String queryKey, String sortType, String sortOrder) {
        return new ArrayList();
    }

    /**
     * Reuses the NetImage already bound to child type0, or creates one, and records type0 as its
     * index. A type0 (a circle's titlePage) below the number of default covers is the index of
     * the one it has, as the circle was made; any other is the id of its cover picture.
     */
    public void initCover(GalleryApp app, String type, int type0) {
        if (type0 < CoverHelper.DEFAULT_COVERS) {
            this.coverItem = NetImage.getDefaultCover(app, type0);
            return;
        }
        Path coverPath = NetImage.ITEM_PATH.getChild(type0);
        this.coverItem = (MediaItem) coverPath.getObject();
        if (this.coverItem == null) {
            this.coverItem = new NetImage(coverPath, app, type0);
        }

        this.coverItem.setIndex(type0);
    }

    public void addContentListener(ContentListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.containsKey(listener)) {
                this.listeners.put(listener, (Object) null);
            }
        }

    }

    public void forEachItem(MediaSet$ItemConsumer consumer) {
        this.forEachItemFrom(consumer, 0);
    }

    public int getMediaItemCount() {
        return 0;
    }

    /**
     * Visits this set's own items first, then each subset's, continuing the index from where the
     * previous one ended. Returns the number of items visited.
     */
    protected int forEachItemRecursiveFrom(MediaSet$ItemConsumer consumer, int startIndex) {
        int offset = 0;
        offset += this.forEachItemFrom(consumer, startIndex + offset);
        int minSubset = 0;

        for (int subItem = this.getSubMediaSetCount(false); minSubset < subItem; ++minSubset) {
            MediaSet subMediaSet = this.getSubMediaSet(minSubset, false);
            offset += subMediaSet.forEachItemRecursiveFrom(consumer, startIndex + offset);
        }

        return offset;
    }

    public ArrayList getItemsWithTitles(int start, int count) {
        return new ArrayList();
    }

    /**
     * Removing an absent listener does nothing.
     */
    public void removeContentListener(ContentListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.containsKey(listener)) {
            }

            this.listeners.remove(listener);
        }
    }

    public void forEachItemRecursive(MediaSet$ItemConsumer consumer) {
        this.forEachItemRecursiveFrom(consumer, 0);
    }

    public void setSelection(ArrayList sub) {
    }

    public boolean notifyDirty(boolean dirty) {
        return dirty;
    }

    @Override
    public MediaDetails getDetails(int onComplete) {
        MediaDetails details = super.getDetails(onComplete);
        details.addDetail(1, this.getName());
        return details;
    }

    public abstract String getName();

    public ArrayList getItems(int start, int count) {
        return new ArrayList();
    }

    public void setFolderPath(String path) {
    }

    public String getSubtitle() {
        return null;
    }

    public void setSortKey(String key) {
    }

    public void setName(String name) {
    }

    /**
     * The member folders of a combined album.
     */
    public void setFolderPaths(ArrayList paths) {
    }

    /**
     * The key a combined album is stored under: its member folders joined with "&&".
     */
    public void setMergePath(String mergePath) {
    }

    public String getFileName() {
        return null;
    }

    public int getSubMediaSetCount() {
        return this.getSubMediaSetCount(false);
    }

    public ArrayList getSubMediaSets() {
        ArrayList sets = new ArrayList();
        for (int i = 0, n = this.getSubMediaSetCount(false); i < n; ++i) {
            sets.add(this.getSubMediaSet(i, false));
        }
        return sets;
    }

    /**
     * The folders the pictures of this set may be moved to, as FolderData; currentPath, the
     * folder they are in, is left out. The two names stand for the phone's and the card's main
     * folders.
     */
    public List getFolderDataList(String sdName, String cardName, String currentPath) {
        return new ArrayList();
    }

    /**
     * The member folders of the combined album at path, as FolderData.
     */
    public List getFolderDataByPath(String sdName, String cardName, Path path) {
        return new ArrayList();
    }

    /**
     * Whether the folder holds the ".f" mark file.
     */
    public boolean isRegularFile(String folderPath) {
        return false;
    }

    public boolean isAvailable(boolean available) {
        return available;
    }

    public String getBasePath() {
        return null;
    }

    public String getIconUri() {
        return null;
    }

    public String getParentKey() {
        return null;
    }

    public String getCoverKey() {
        return null;
    }

    /**
     * The id of the shared album ("circle") this set is; 0 for a set that is none.
     */
    public int getCircleId() {
        return 0;
    }

    /**
     * What the page's transitions start from: the set's cover item, or null.
     */
    public Object getAnchor() {
        return this.getCoverItem();
    }

    /**
     * Marks the set for a reload at the next version query.
     */
    public void reload() {
        this.invalidate();
    }

    /**
     * Told when a page starts (true) or stops showing the set; returns the flag.
     */
    public boolean setActive(boolean active) {
        return active;
    }

    /**
     * Whether every page of getMediaItems has the set's fixed size, whatever count is asked.
     */
    protected boolean useFixedPageSize() {
        return false;
    }

    public void setInvalid(boolean v) {
        this.invalid = v;
    }

    public abstract long getDataVersion();

    public HashMap getCachedFolderTimes() {
        return new HashMap();
    }

    /**
     * This set's own count plus every subset's total, counted recursively through
     * getSubMediaSetCount(false).
     */
    public int getTotalMediaItemCount() {
        int total = this.getMediaItemCount();
        int i = 0;

        for (int count = this.getSubMediaSetCount(false); i < count; ++i) {
            MediaSet subset = this.getSubMediaSet(i, false);
            total += subset.getTotalMediaItemCount();
        }

        return total;
    }

    public boolean isLeafAlbum() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getTotalMediaItemCount() == 0;
    }

    public void setPathHint(String pathHint) {
    }

    public void invalidate() {
    }

    public int getCachedCount() {
        return 0;
    }

    public int getBatchSize() {
        return 64;
    }

    public void clearCache() {
    }

    public boolean isInvalid() {
        return this.invalid;
    }
}
