/*
 * Presents one scanned folder as a media set. Its items are built on demand from the MediaItemInfo
 * list that JniUtil returns, and they are grouped into ClusterAlbum children. The first
 * getMediaItemCount call runs scanSafeBox while itemCount is -1. That fills mediaInfos, drops type
 * 2 and 4 entries that Extensions.isMediaFile rejects, and clears loaded. reloadVersion then
 * rebuilds the clusters with the Clustering picked by clusterType, prunes them against this
 * album's own item paths and takes a new id. getItems and getItemsWithTitles read the clusters as
 * one flat list. getDataVersion after invalidate(), and delete, reset itemCount to -1 so the next
 * count query scans again.
 */
package com.telsarel.gallery3d.data;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.tencent.picscanner.JniUtil;
import com.tencent.picscanner.MediaItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class LocalSafeAlbum extends MediaSet implements ContentListener {
    private GalleryApp app;
    private String folderPath = "";
    /**
     * Passed through JniUtil.getScanType on every scan.
     */
    private int scanType;
    /**
     * Set false by each scan; reloadVersion rebuilds clusters only while it is false, then sets
     * it.
     */
    private boolean loaded;
    private String name;
    /**
     * Set by invalidate and used up once by getDataVersion; starting true makes the first version
     * query issue a generation.
     */
    private boolean needsReload = true;
    /**
     * Number from the last getDataVersion reset; callers see the larger of this and id.
     */
    private long generation;
    public LinkedHashMap clusterCache;
    /**
     * ClusterAlbums rebuilt by buildClusters; visible only through the invalidate=true forms of
     * getSubMediaSetCount and getSubMediaSet.
     */
    private ArrayList clusterAlbums;
    /**
     * Picks the Clustering in buildClusters; the constructor sets 0, which selects time
     * clustering.
     */
    private int clusterType;
    /**
     * -1 means not scanned yet; otherwise it is the size of mediaInfos after invalid entries are
     * removed.
     */
    private int itemCount;
    /**
     * Scan result, read by index in getMediaItems; null before the first scan and after delete.
     */
    private ArrayList mediaInfos;
    /**
     * Cleared whenever the item list is rescanned or reset.
     */
    private ArrayList cachedRanges;
    /**
     * Scratch list for removeInvalidItems, emptied after each use.
     */
    ArrayList invalidItems;

    /**
     * folderPath and name both come from the path string. An itemCount of -1 means "not scanned
     * yet", and getMediaItemCount uses it to trigger the first scan.
     */
    public LocalSafeAlbum(GalleryApp app, Path path, int scanType) {
        super(path, nextVersionNumber());
        this.clusterCache = new LinkedHashMap();
        this.clusterAlbums = new ArrayList();
        this.cachedRanges = new ArrayList();
        this.invalidItems = new ArrayList();
        this.app = app;
        this.scanType = scanType;
        this.clusterType = 0;
        this.folderPath = path.getPathString();
        this.name = new File(path.getPathString()).getName();
        this.itemCount = -1;
    }

    /**
     * Collects rejected entries first and removes them after the loop, so the list is not changed
     * while the iterator walks it; entries of any type other than 2 or 4 are kept without a check.
     */
    private synchronized void removeInvalidItems() {
        if (this.mediaInfos != null && this.mediaInfos.size() > 0) {
            Iterator item = this.mediaInfos.iterator();

            while (item.hasNext()) {
                MediaItemInfo mii = (MediaItemInfo) item.next();
                if (mii.mType == 2) {
                    if (!Extensions.isMediaFile(this.getFileName(mii.mFilePath), 2)) {
                        this.invalidItems.add(mii);
                    }
                } else if (mii.mType == 4) {
                    if (!Extensions.isMediaFile(this.getFileName(mii.mFilePath), 4)) {
                        this.invalidItems.add(mii);
                    }
                }
            }

            this.mediaInfos.removeAll(this.invalidItems);
            this.invalidItems.clear();
        }

    }

    /**
     * Narrows each cluster to the paths this album still yields. The loop runs from the last
     * cluster down, so remove(i) never shifts a cluster that is still to be visited, and a cluster
     * left with no paths is dropped.
     */
    private void pruneClusters() {
        HashSet existing = new HashSet();
        // This is called from reloadVersion before loaded is set, so on that path the set is
        // marked invalid.
        if (!this.loaded) {
            this.setInvalid(true);
        } else {
            this.setInvalid(false);
        }

        // getSubMediaSetCount(false) returns 0 here, so this collects only this album's own item paths,
        // not those held inside clusters.
        this.forEachItemRecursive(new PathCollector(this, existing));

        for (int i = this.clusterAlbums.size() - 1; i >= 0; --i) {
            ArrayList paths = ((ClusterAlbum) this.clusterAlbums.get(i)).getMediaItemPaths();
            ArrayList retained = new ArrayList();

            for (int j = 0; j < paths.size(); ++j) {
                Path p = (Path) paths.get(j);
                if (existing.contains(p)) {
                    retained.add(p);
                }
            }

            ((ClusterAlbum) this.clusterAlbums.get(i)).setItemPaths(retained);
            if (retained.isEmpty()) {
                this.clusterAlbums.remove(i);
            }
        }

    }

    /**
     * Runs the chosen Clustering over this album, then binds each cluster to a ClusterAlbum at a
     * child path. Tag clusters use the URI-encoded name, size clusters their size bucket, and
     * every other type the cluster index. An album that DataManager.peekMediaObject already holds
     * at that path is reused and refilled.
     */
    private void buildClusters() {
        Context context = this.app.getAndroidContext();
        Object clusterer;
        // Types 0 and 5 share time clustering; 3 and any unknown value fall to size clustering.
        switch (this.clusterType) {
            case 0:
            case 5:
                clusterer = new TimeClustering(context);
                break;
            case 1:
                clusterer = new FolderClustering(context);
                break;
            case 2:
                clusterer = new TagClustering(context);
                break;
            case 3:
            default:
                clusterer = new SizeClustering(context);
                break;
            case 4:
                clusterer = new FaceClustering(context);
        }

        ((Clustering) clusterer).loadClusters(this);
        this.clusterAlbums.clear();
        int n = ((Clustering) clusterer).getClusterCount();
        DataManager manager = this.app.getDataManager();

        for (int i = 0; i < n; ++i) {
            String clusterName = ((Clustering) clusterer).getClusterName(i);
            Object childPath;
            if (this.clusterType == 2) {
                // Uri.encode escapes characters such as '/' so a tag name stays a single path
                // segment.
                childPath = path.getChild(Uri.encode(clusterName));
            } else if (this.clusterType == 3) {
                long item = ((SizeClustering) clusterer).getSizeBucket(i);
                childPath = path.getChild(item);
            } else {
                childPath = path.getChild(i);
            }

            ClusterAlbum parent = (ClusterAlbum) manager.peekMediaObject((Path) childPath);
            if (parent == null) {
                parent = new ClusterAlbum((Path) childPath, manager, this);
            }

            parent.setItemPaths(((Clustering) clusterer).getCluster(i));
            parent.setClusterItems(((Clustering) clusterer).getClusterItems(i));
            parent.setName(clusterName);
            parent.setClusterKey(((Clustering) clusterer).getClusterKey(i));

            // The date comes from the cluster's first item; for an empty cluster get(0) throws and
            // the date falls back to 0.
            try {
                MediaItem item1 = (MediaItem) ((Clustering) clusterer).getClusterItems(i).get(0);
                parent.setDateTaken(item1.dateTaken);
            } catch (Exception e) {
                parent.setDateTaken(0L);
            }

            this.clusterAlbums.add(parent);
        }

    }

    private MediaItem createLocalItem(DataManager manager, Path itemPath, String filePath, boolean isImage, long dateTaken) {
        LocalMediaItem item = (LocalMediaItem) manager.peekMediaObject(itemPath);
        if (item == null) {
            if (isImage) {
                item = new LocalAlbumImage(itemPath, this.app, filePath, dateTaken);
            } else {
                item = new LocalAlbumVideo(itemPath, this.app, filePath, dateTaken);
            }
        }

        return item;
    }

    /**
     * Item paths are the file path's hashCode under the image or video root. mModifyDate is scaled
     * by 1000, so 1500000000 becomes 1500000000000. Any type other than 2 or 4 yields null.
     */
    private MediaItem createItem(DataManager manager, MediaItemInfo info) {
        MediaItem item = null;
        String path = info.mFilePath;
        int code = path.hashCode();
        if (info.mType == 2) {
            item = this.createLocalItem(manager, LocalAlbumImage.ITEM_PATH.getChild(code), path, true, 1000L * info.mModifyDate);
        } else if (info.mType == 4) {
            item = this.createLocalItem(manager, LocalAlbumVideo.ITEM_PATH.getChild(code), path, false, 1000L * info.mModifyDate);
        }

        return item;
    }

    /**
     * Removes the MediaStore row whose _data matches, using the video table for type 4 and the
     * image table otherwise, and then deletes the file itself.
     */
    private void deleteMediaFile(MediaItemInfo info) {
        GalleryUtils.checkThread();
        Uri uri = info.mType == 4
                ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        this.app.getContentResolver().delete(uri, "_data = ?", new String[]{info.mFilePath});
        File file = new File(info.mFilePath);
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }

    }

    /**
     * Returns null for a directory or a missing path.
     */
    private String getFileName(String filePath) {
        File file = new File(filePath);
        return file.isFile() ? file.getName() : null;
    }

    /**
     * A null medialist gives a count of 0 rather than -1, so no rescan follows. Clearing loaded
     * makes the next reloadVersion rebuild the clusters from the new list.
     */
    private void scanSafeBox() {
        this.mediaInfos = JniUtil.scanSafeBoxFolder(this.folderPath, JniUtil.getScanType(this.scanType)).medialist;
        this.removeInvalidItems();
        this.itemCount = this.mediaInfos == null ? 0 : this.mediaInfos.size();
        this.cachedRanges.clear();
        this.loaded = false;
    }

    /**
     * With false, the album reports no subsets, which keeps forEachItemRecursive and
     * getTotalMediaItemCount to its own items.
     */
    @Override
    public int getSubMediaSetCount(boolean invalidate) {
        return invalidate ? this.clusterAlbums.size() : 0;
    }

    /**
     * Rescans only when reload is true; without a rescan, repeated calls return the same id. force
     * and type are not used.
     */
    @Override
    public long reloadVersion(boolean reload, boolean force, int type) {
        if (reload) {
            this.scanSafeBox();
        }

        if (!this.loaded) {
            this.buildClusters();
            this.pruneClusters();
            this.loaded = true;
            this.id = this.updateId();
        }

        return this.id;
    }

    /**
     * With false, this falls to MediaSet, which throws IndexOutOfBoundsException.
     */
    @Override
    public MediaSet getSubMediaSet(int index, boolean invalidate) {
        return invalidate ? (MediaSet) this.clusterAlbums.get(index) : super.getSubMediaSet(index, invalidate);
    }

    /**
     * Only a range that fits entirely is served. With itemCount 10, start 8 and count 2 give items
     * 8 and 9, but count 3 gives an empty list rather than a short one; count 0 also gives an
     * empty list.
     */
    @Override
    public ArrayList getMediaItems(int start, int count) {
        if (this.itemCount == -1) {
            return new ArrayList();
        } else {
            int end0 = this.itemCount - 1;
            int end1 = start + count - 1;
            if (start <= end0 && end1 <= end0) {
                GalleryUtils.checkThread();
                DataManager manager = this.app.getDataManager();
                ArrayList items = new ArrayList(count);

                for (int i = start; i <= end1; ++i) {
                    if (this.mediaInfos != null) {
                        MediaItem item = this.createItem(manager, (MediaItemInfo) this.mediaInfos.get(i));
                        items.add(item);
                    }
                }

                return items;
            } else {
                return new ArrayList();
            }
        }
    }

    /**
     * The first call scans synchronously on the caller's thread.
     */
    @Override
    public int getMediaItemCount() {
        if (this.itemCount == -1) {
            this.scanSafeBox();
        }

        return this.itemCount;
    }

    // Each cluster is preceded by a title item in the returned list.
    @Override
    public ArrayList getItemsWithTitles(int start, int count) {
        if (start < 0) {
            start = 0;
        }

        ArrayList itemList = new ArrayList();
        if (count > 0) {
            int setCount = this.getSubMediaSetCount(true);
            int item = 0;
            int itemCount = 0;

            for (int i = 0; i < setCount; ++i) {
                MediaSet subset = this.getSubMediaSet(i, true);
                int subCount = subset.getMediaItemCount();
                // itemCount counts flat positions, one title plus the items of each cluster.
                // endIndex is how many of this cluster's positions lie at or after start, and
                // start0 maps start to an item index, where -1 means start is on the title. With
                // clusters of 3 and 2 there are 7 positions; start 2 gives endIndex 4-2=2 and
                // start0 3-2=1, so the result skips the title and returns items 1 and 2.
                itemCount += subCount + 1;
                if (itemCount > start) {
                    // Built from both hash codes, so the same album and cluster pair finds its
                    // earlier ClusterTitleMediaItem through the path binding.
                    Path itemPath = Path.fromString("/local/image/title/" + (long) (this.hashCode() + subset.hashCode()));
                    ClusterTitleMediaItem itemTemp;
                    if (itemPath.getObject() == null) {
                        itemTemp = new ClusterTitleMediaItem(this.app, itemPath, this.cachedCount);
                    } else {
                        itemTemp = (ClusterTitleMediaItem) itemPath.getObject();
                    }

                    itemTemp.showTitle = true;
                    itemTemp.clusterName = subset.getName();
                    itemTemp.subtitle = subset.getWeekdayTitle();
                    itemTemp.fileSize = subset.getStartDate();
                    itemTemp.id = subset.getStartDate();
                    int endIndex = itemCount - start;
                    int start0 = subCount - endIndex;
                    if (start0 <= -1) {
                        itemList.add(itemTemp);
                        ++item;
                        ++start;
                        --endIndex;
                        start0 = 0;
                    }

                    // The request ends inside this cluster, so only the remaining number is taken
                    // and the walk stops.
                    if (count - item < endIndex) {
                        itemList.addAll(subset.getMediaItems(start0, count - item));
                        item += count - item;
                        break;
                    }

                    itemList.addAll(subset.getMediaItems(start0, endIndex));
                    start += endIndex;
                    item += endIndex;
                    if (item >= count) {
                        break;
                    }
                }
            }
        }

        return itemList;
    }

    /**
     * Notifies listeners whatever the flag says and returns the flag unchanged.
     */
    @Override
    public boolean notifyDirty(boolean dirty) {
        this.onContentDirty();
        return dirty;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Same flat walk without titles. With clusters of 3 and 2, start 2 and count 2 give the last
     * item of the first cluster (start0 2) and then the first item of the second.
     */
    @Override
    public ArrayList getItems(int start, int count) {
        ArrayList itemList = new ArrayList();
        int setCount = this.getSubMediaSetCount(true);
        int item = 0;
        int itemCount = 0;

        for (int i = 0; i < setCount; ++i) {
            MediaSet subset = this.getSubMediaSet(i, true);
            int subCount = subset.getMediaItemCount();
            itemCount += subCount;
            if (itemCount > start) {
                int endIndex = itemCount - start;
                int start0 = subCount - endIndex;
                if (start0 < 0) {
                    start0 = 0;
                }

                if (count - item < endIndex) {
                    itemList.addAll(subset.getMediaItems(start0, count - item));
                    item += count - item;
                    break;
                }

                itemList.addAll(subset.getMediaItems(start0, endIndex));
                start += endIndex;
                item += endIndex;
                if (item >= count) {
                    break;
                }
            }
        }

        return itemList;
    }

    /**
     * Changes only the folder scanned next; name keeps the value from the constructor.
     */
    @Override
    public void setFolderPath(String path) {
        this.folderPath = path;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Deletes every scanned file, then the folder, except when it is the external storage root.
     * Within the folder only ".f" entries accepted by the filter are deleted before the directory
     * itself. State is then reset so the next getMediaItemCount rescans.
     */
    @Override
    public void delete() {
        if (this.mediaInfos != null) {
            for (MediaItemInfo info1 : (ArrayList<MediaItemInfo>) this.mediaInfos) {
                if (info1 != null) {
                    this.deleteMediaFile(info1);
                }
            }
        }

        File extPath = Environment.getExternalStorageDirectory();
        File parent = new File(this.folderPath);
        boolean isLave = parent.getAbsolutePath().equalsIgnoreCase(extPath.getAbsolutePath());
        if (parent != null && parent.isDirectory() && !isLave) {
            File[] filter = parent.listFiles(new FolderFileFilter(this));
            // listFiles gives null on an I/O error, and in that case the method returns before the
            // state reset below.
            if (filter == null) {
                return;
            }

            for (int info = 0; info < filter.length; ++info) {
                if (filter[info].getName().equalsIgnoreCase(".f")) {
                    filter[info].delete();
                }
            }

            // File.delete removes a directory only when it is empty.
            parent.delete();
        }

        this.itemCount = -1;
        this.cachedRanges.clear();
        // Cleared so getDataVersion does not issue a new generation for this reset.
        this.needsReload = false;
        this.mediaInfos = null;
    }

    /**
     * Passes the change on to this album's own listeners.
     */
    @Override
    public void onContentDirty() {
        this.notifyListeners();
    }

    /**
     * After invalidate(), this issues a new generation once and resets the count so the next
     * getMediaItemCount rescans.
     */
    @Override
    public long getDataVersion() {
        if (this.needsReload) {
            this.generation = nextVersionNumber();
            this.itemCount = -1;
            this.cachedRanges.clear();
            this.needsReload = false;
        }

        // A rescan that rebuilt the clusters (a newer id) counts as a change too.
        return Math.max(this.generation, this.id);
    }

    /**
     * Only marks the album; the reset happens at the next getDataVersion.
     */
    @Override
    public void invalidate() {
        this.needsReload = true;
    }

    /**
     * Turns the unscanned marker -1 into 0. After that, getMediaItemCount no longer triggers a scan
     * until the count is reset again.
     */
    @Override
    public int getCachedCount() {
        if (this.itemCount == -1) {
            this.itemCount = 0;
        }

        return this.itemCount;
    }

    /**
     * forEachItemFrom requests up to 5000 items per getMediaItems call, so pruneClusters reads the
     * whole album in few batches.
     */
    @Override
    public int getBatchSize() {
        return 5000;
    }

    @Override
    public void clearCache() {
        this.clusterCache.clear();
    }
}
