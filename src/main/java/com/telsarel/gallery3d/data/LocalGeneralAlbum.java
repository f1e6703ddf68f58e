/*
 * Presents one folder as an album whose media come from a native folder scan and are grouped into
 * cluster sub-albums. The scan result, a list of MediaItemInfo, is the shared state: rescanFolder
 * or getMediaItemCount fill it, getMediaItems turns ranges of it into image and video items, and
 * delete removes its files. getVersionFor and reloadVersion rescan when asked. If the clusters are
 * stale they then rebuild them with the strategy chosen by clusterMode, drop paths the album no
 * longer reaches, and stamp a new id. getItems and getItemsWithTitles page through the clusters in
 * order, and the latter also emits a title item ahead of a cluster's first item.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.tencent.picscanner.JniUtil;
import com.tencent.picscanner.MediaItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class LocalGeneralAlbum extends MediaSet implements ContentListener {
    private GalleryApp app;
    private String name;
    private String folderPath;
    private String fileName;
    private int scanType;
    private int clusterMode;
    private ArrayList clusterAlbums;
    /**
     * Cleared by clearCache; nothing else in this class reads or fills it.
     */
    public LinkedHashMap albumCache;
    /**
     * Emptied on every rescan and on delete; this class never adds to it.
     */
    private ArrayList itemCache;
    /**
     * The last native scan, one MediaItemInfo per entry. It is null before any scan, after delete,
     * or when the scan gives no list. Positions in it are the indexes used by getMediaItems.
     */
    private ArrayList scanResult;
    /**
     * Size of scanResult, or 0 when scanResult is null. After delete it is -1 until
     * getMediaItemCount rescans or getCachedCount resets it to 0.
     */
    private int itemCount;
    /**
     * False means the clusters must be rebuilt on the next getVersionFor or reloadVersion call.
     * Rescans, setClusterMode and delete clear it.
     */
    private boolean loaded;
    /**
     * Set at construction, by invalidate and by delete. getDataVersion consumes it to issue
     * exactly one new version.
     */
    private boolean dirty;
    private long cachedVersion;
    private MediaSet parentAlbum;
    private AlbumChangeNotifier changeListener;

    public LocalGeneralAlbum(GalleryApp app, Path path, long l, String s,
            String s1, boolean flag, int scanType) {
        super(path, nextVersionNumber());
        clusterAlbums = new ArrayList();
        albumCache = new LinkedHashMap();
        itemCache = new ArrayList();
        dirty = true;
        changeListener = new AlbumChangeNotifier(this);
        this.app = app;
        name = s;
        folderPath = s1;
        // The last path segment of the folder, e.g. "/sdcard/DCIM/Camera" gives "Camera".
        fileName = (new File(s1)).getName();
        this.scanType = scanType;
        clusterMode = 0;
        loaded = false;
        // The parent set is found through the data manager by the parent path. changeListener is
        // registered with it, and isFolderModified reads its cached folder times.
        parentAlbum = this.app.getDataManager().getMediaSet(path.getParent());
        parentAlbum.addContentListener(changeListener);
    }

    /**
     * A rescan is needed when the parent has no cached time for folderPath or the cached time
     * differs from the folder's current modification time. A missing entry therefore always counts
     * as modified.
     */
    private boolean isFolderModified() {
        HashMap map = new HashMap();
        map = parentAlbum.getCachedFolderTimes();
        if (!map.containsKey(folderPath)) {
            return true;
        }
        // File.lastModified returns 0 for a folder that no longer exists, so such a folder differs
        // from any nonzero cached time.
        if (((Long) map.get(folderPath)).longValue() != (new File(folderPath))
                .lastModified()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the scan and its count and clears loaded, so the caller's next check of loaded
     * rebuilds the clusters from the new scan.
     */
    private void rescanFolder() {
        scanResult = scanMedia();
        itemCount = scanResult == null ? 0 : scanResult.size();
        itemCache.clear();
        loaded = false;
    }

    /**
     * The media of the album's folder as the native scan lists them (MediaItemInfo); null when
     * the scan gives no list.
     */
    protected ArrayList scanMedia() {
        return JniUtil.scanFolder(folderPath, JniUtil.getScanType(scanType), 1024).medialist;
    }

    /**
     * Groups the album with the Clustering picked by clusterMode and turns each cluster into a
     * ClusterAlbum. A ClusterAlbum the DataManager already holds under the same path is reused, so
     * repeated builds hand out the same object for a path.
     */
    private void buildClusters() {
        Context context = app.getAndroidContext();
        Object obj = null;
        // Modes 0 and 5 use TimeClustering, 1 FolderClustering, 2 TagClustering and 4
        // FaceClustering; 3 and any other value fall to SizeClustering.
        switch (clusterMode) {
        case 0:
        case 5:
            obj = new TimeClustering(context);
            break;

        case 1:
            obj = new FolderClustering(context);
            break;

        case 2:
            obj = new TagClustering(context);
            break;

        case 4:
            obj = new FaceClustering(context);
            break;

        case 3:
        default:
            obj = new SizeClustering(context);
            break;
        }
        Object obj1 = obj;
        ((Clustering) (obj1)).loadClusters(this);
        // The old list is dropped only after loadClusters has finished.
        clusterAlbums.clear();
        int j = ((Clustering) (obj1)).getClusterCount();
        DataManager datamanager = app.getDataManager();
        for (int i = 0; i < j; i++) {
            String s = ((Clustering) (obj1)).getClusterName(i);
            Path obj2;
            // The child path depends on the mode: a URI-encoded name for tag clusters, the size
            // bucket for size clusters, and the cluster index for all others. A cluster therefore
            // keeps its path only while that key stays the same.
            if (clusterMode == 2) {
                obj2 = path.childByName(Uri.encode(s));
            } else if (clusterMode == 3) {
                long l = ((SizeClustering) obj1).getSizeBucket(i);
                obj2 = path.childById(l);
            } else {
                obj2 = path.childByIndex(i);
            }
            ClusterAlbum clusteralbum = (ClusterAlbum) datamanager.peekMediaObject(obj2);
            if (clusteralbum == null) {
                clusteralbum = new ClusterAlbum(obj2, datamanager, this);
            }
            clusteralbum.setItemPaths(((Clustering) (obj1)).getCluster(i));
            clusteralbum.setClusterItems(((Clustering) (obj1)).getClusterItems(i));
            clusteralbum.setName(s);
            clusteralbum.setClusterKey(((Clustering) (obj1)).getClusterKey(i));
            // The date comes from the cluster's first item. An empty cluster throws here, as does
            // any other failure, and either gives 0.
            try {
                long curTime = ((MediaItem) ((Clustering) (obj1))
                        .getClusterItems(i).get(0)).dateTaken;
                clusteralbum.setDateTaken(curTime);
            } catch (Exception e) {
                clusteralbum.setDateTaken(0L);
            }
            clusterAlbums.add(clusteralbum);
        }

    }

    /**
     * Collects every path reachable from this album into a set. Each cluster then keeps only the
     * paths in that set, and clusters left empty are removed.
     */
    private void filterClusters() {
        HashSet hashset = new HashSet();
        if (loaded) {
            setInvalid(false);
        } else {
            setInvalid(true);
        }
        forEachItemRecursive(new PathCollector(this, hashset));
        // Walking from the end lets remove(i) run without shifting the clusters not yet visited.
        for (int i = clusterAlbums.size() - 1; i >= 0; i--) {
            ArrayList arraylist = ((ClusterAlbum) clusterAlbums.get(i))
                    .getMediaItemPaths();
            ArrayList arraylist1 = new ArrayList();
            int k = arraylist.size();
            for (int j = 0; j < k; j++) {
                Path path = (Path) arraylist.get(j);
                if (hashset.contains(path)) {
                    arraylist1.add(path);
                }
            }

            ((ClusterAlbum) clusterAlbums.get(i)).setItemPaths(arraylist1);
            if (arraylist1.isEmpty()) {
                clusterAlbums.remove(i);
            }
        }

    }

    /**
     * Returns the item the DataManager already holds for path. Otherwise it builds a new
     * LocalAlbumImage when flag is set, or a LocalAlbumVideo when it is not, with file path s and
     * time l.
     */
    private MediaItem getOrCreateItem(DataManager datamanager, Path path,
            String s, boolean flag, long l) {
        LocalMediaItem localmediaitem = (LocalMediaItem) datamanager.peekMediaObject(path);
        if (localmediaitem == null) {
            if (flag) {
                localmediaitem = new LocalAlbumImage(path, app, s, l);
            } else {
                localmediaitem = new LocalAlbumVideo(path, app, s, l);
            }
        }
        return localmediaitem;
    }

    /**
     * The item path is ITEM_PATH's child at the file path's hashCode, so the same file maps to the
     * same path across scans. Type 2 gives an image, type 4 a video, and any other type returns
     * null, which getMediaItems adds to its list as is. The modify date is multiplied by 1000,
     * e.g. 12 becomes 12000.
     */
    private MediaItem toMediaItem(DataManager datamanager,
            MediaItemInfo mediaiteminfo) {
        String s = mediaiteminfo.mFilePath;
        int i = s.hashCode();
        if (mediaiteminfo.mType == 2) {
            return getOrCreateItem(
                    datamanager,
                    com.telsarel.gallery3d.data.LocalAlbumImage.ITEM_PATH.childByIndex(i),
                    s, true, mediaiteminfo.mModifyDate * 1000L);
        }
        if (mediaiteminfo.mType == 4) {
            return getOrCreateItem(
                    datamanager,
                    com.telsarel.gallery3d.data.LocalAlbumVideo.ITEM_PATH.childByIndex(i), s,
                    false, mediaiteminfo.mModifyDate * 1000L);
        } else {
            return null;
        }

    }

    /**
     * Deletes the MediaStore row whose _data equals the file path, from the video table for type 4
     * and from the image table for any other type. It then deletes the file itself if it is still
     * a regular file. checkBackgroundThread is called before any of this work.
     */
    private void deleteFile(MediaItemInfo mediaiteminfo) {
        GalleryUtils.checkBackgroundThread();
        Uri uri = mediaiteminfo.mType == 4
                ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentresolver = app.getContentResolver();
        String s = mediaiteminfo.mFilePath;
        contentresolver.delete(uri, "_data = ?", new String[] { s });
        File file = new File(mediaiteminfo.mFilePath);
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * How the pictures are grouped into clusters (see buildClusters); they are grouped again.
     */
    public void setClusterMode(int mode) {
        clusterMode = mode;
        loaded = false;
    }

    @Override
    public int getSubMediaSetCount(boolean flag) {
        // Clusters are reported only when flag is set; without it the album has no sub-sets.
        return flag ? clusterAlbums.size() : 0;
    }

    @Override
    public long getVersionFor(boolean flag, int imageSize) {
        // A set flag forces a rescan. Clusters are rebuilt only while loaded is false, and each
        // rebuild takes a fresh id from updateId, so the returned version changes exactly when the
        // clusters were rebuilt.
        if (flag)
            rescanFolder();
        if (!loaded) {
            buildClusters();
            filterClusters();
            loaded = true;
            id = updateId();
        }
        return id;
    }

    @Override
    public long reloadVersion(boolean flag, boolean flag1, int num) {
        // The && binds first: flag1 alone forces a rescan, while flag rescans only when
        // isFolderModified reports a changed or unknown folder time.
        if (flag1 || flag && isFolderModified()) {
            rescanFolder();
        }
        if (!loaded) {
            buildClusters();
            filterClusters();
            loaded = true;
            id = updateId();
        }
        return id;
    }

    @Override
    public MediaSet getSubMediaSet(int i, boolean flag) {
        return flag ? (MediaSet) clusterAlbums.get(i) : super.getSubMediaSet(i, flag);
    }

    @Override
    public synchronized ArrayList getMediaItems(int i, int j) {
        ArrayList arraylist;
        // An itemCount of -1 marks the state left by delete.
        if (itemCount == -1) {
            return new ArrayList();
        }
        // k is the last valid index, e.g. 9 when itemCount is 10.
        int k = (itemCount - 1) + 0;
        int l = i + j - 1;
        if (i > k || l > k) {
            arraylist = new ArrayList();
        } else {
            arraylist = new ArrayList(j);
            GalleryUtils.checkBackgroundThread();
            DataManager datamanager = app.getDataManager();
            for (; i <= l; i++) {
                if (scanResult == null) {
                    break;
                }
                MediaItemInfo mediaiteminfo = (MediaItemInfo) scanResult
                        .get(i);
                MediaItem mediaitem = toMediaItem(datamanager, mediaiteminfo);
                arraylist.add(mediaitem);
            }
        }
        return arraylist;
    }

    @Override
    public int getMediaItemCount() {
        // A rescan happens here only after delete has set the count to -1.
        if (itemCount == -1) {
            scanResult = scanMedia();
            itemCount = scanResult == null ? 0 : scanResult.size();
        }
        return itemCount;
    }

    // Each cluster contributes a title item followed by its media items.
    @Override
    public ArrayList getItemsWithTitles(int start, int count) {
        // o counts positions in a combined sequence where each cluster takes its item count plus
        // one title slot. E.g. for clusters of 3 and 2 items with start 0 and count 10, the result
        // holds title, items 0 to 2, title, items 0 to 1, which is 7 entries.
        int o = 0;
        if (start < 0) {
            start = 0;
        }
        ArrayList arr = new ArrayList();
        if (count <= 0) {
            return arr;
        }
        int subCount = getSubMediaSetCount(true);
        for (int i = 0; i < subCount; i++) {
            MediaSet sub = getSubMediaSet(i, true);
            int subImageCount = sub.getMediaItemCount();
            o += subImageCount + 1;
            if (o > start) {
                // The path is built from the sum of both hash codes, so the same album and cluster
                // pair finds its earlier title object through path.getObject.
                Path path = Path
                        .fromString("/local/image/title/"
                                + (long) (hashCode() + sub.hashCode()));
                ClusterTitleMediaItem title = null;
                if (null == path.getObject()) {
                    title = new ClusterTitleMediaItem(app, path, cachedCount);
                } else {
                    title = (ClusterTitleMediaItem) path.getObject();
                }
                title.subtitle = sub.getWeekdayTitle();
                title.fileSize = sub.getStartDate();
                title.id = sub.getStartDate();
                title.showTitle = true;
                title.clusterName = sub.getName();
                int wantedToFill = o - start;
                int subStart = subImageCount - wantedToFill;
                // The title is emitted only when the window starts at or before this cluster's
                // title slot, i.e. when wantedToFill is greater than the cluster's item count.
                if (subStart <= -1) {
                    arr.add(title);
                    subStart = 0;
                    wantedToFill -= 1;
                    count -= 1;
                    start += 1;
                }
                int left = count;
                // Fewer slots remain than this cluster can supply, so the first count of its items
                // from subStart are taken and the walk stops.
                if (left < wantedToFill) {
                    ArrayList tmpSubArr = sub.getMediaItems(subStart, left);
                    arr.addAll(tmpSubArr);
                    left += arr.size();
                    break;
                } else {
                    ArrayList tmpSubArr = sub.getMediaItems(subStart,
                            wantedToFill);
                    arr.addAll(tmpSubArr);
                    count -= wantedToFill;
                    start += wantedToFill;
                    if (count <= 0) {
                        break;
                    }
                }
            }
        }
        return arr;
    }

    @Override
    public boolean notifyDirty(boolean flag) {
        onContentDirty();
        return flag;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ArrayList getItems(int start, int count) {
        int o = 0;
        int added = 0;
        ArrayList arr = new ArrayList();
        int subCount = getSubMediaSetCount(true);
        for (int i = 0; i < subCount; i++) {
            MediaSet sub = getSubMediaSet(i, true);
            int subImageCount = sub.getMediaItemCount();
            o += subImageCount;
            if (o > start) {
                int wantedToFill = o - start;
                int subStart = subImageCount - wantedToFill;
                if (subStart < 0) {
                    subStart = 0;
                }
                int left = count - added;
                if (left < wantedToFill) {
                    ArrayList tmpSubArr = sub.getMediaItems(subStart, left);
                    arr.addAll(tmpSubArr);
                    int remainingForNextSub = left + added;
                    break;
                } else {
                    ArrayList tmpSubArr = sub.getMediaItems(subStart,
                            wantedToFill);
                    arr.addAll(tmpSubArr);
                    added += wantedToFill;
                    start += wantedToFill;
                    if (added >= count) {
                        break;
                    }
                }
            }
        }
        return arr;
    }

    @Override
    public void setFolderPath(String s) {
        folderPath = s;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setName(String s) {
        name = s;
    }

    @Override
    public int getSupportedOperations() {
        return 1029;
    }

    /**
     * Deletes every file of the last scan (none without one), then sets the count to -1 so that
     * getMediaItemCount rescans, and marks the album changed so that observers reload.
     */
    @Override
    public void delete() {
        if (scanResult != null) {
            for (Iterator iterator = scanResult.iterator(); iterator.hasNext();) {
                MediaItemInfo mediaiteminfo = (MediaItemInfo) iterator.next();
                if (mediaiteminfo != null) {
                    deleteFile(mediaiteminfo);
                }
            }
        }
        itemCount = -1;
        itemCache.clear();
        dirty = true;
        loaded = false;
        scanResult = null;
    }

    @Override
    public void onContentDirty() {
        notifyListeners();
    }

    @Override
    public long getDataVersion() {
        // After invalidate() the next call produces a new id once, as LocalSafeAlbum's does. A
        // rescan that rebuilt the clusters (a newer id) counts as a change too.
        if (dirty) {
            cachedVersion = nextVersionNumber();
            dirty = false;
        }
        return Math.max(cachedVersion, id);
    }

    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public void invalidate() {
        dirty = true;
    }

    @Override
    public int getCachedCount() {
        // Resets the -1 left by delete, so later count queries no longer trigger a rescan.
        if (itemCount == -1) {
            itemCount = 0;
        }
        return itemCount;
    }

    @Override
    public int getBatchSize() {
        return 5000;
    }

    @Override
    public void clearCache() {
        albumCache.clear();
    }
}
