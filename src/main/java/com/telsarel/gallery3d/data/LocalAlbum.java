/*
 * Shows one MediaStore bucket, meaning one folder, of either images or videos as a leaf media set.
 * The constructor picks the content URI, projection, item path and a selection that drops small
 * files, with one "?" bound to bucketId. Pages of rows are wrapped by getOrCreateItem, which
 * reuses objects DataManager already holds for the same path. The row count is cached in
 * cachedCount until a change notifier reports dirty; reloadVersion and getDataVersion then take a
 * new version number and reset the count. The static getItemsById merges a sorted id list with an
 * id-ordered cursor.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class LocalAlbum extends MediaSet {

    /**
     * Makes a query return a single row whose only column holds the number of matching rows.
     */
    private static final String[] countProjection = { "count(*)" };

    private final GalleryApp app;
    private final ContentResolver resolver;
    private final boolean isImage;

    private final ChangeNotifier albumChangeNotifier;
    private final ChangeNotifier videoChangeNotifier;

    /**
     * baseUri, projection, itemPath, orderClause and selection are set once in the constructor
     * from isImage and used together by every query of this set.
     */
    private final Uri baseUri; 
    private final String[] projection;
    private final Path itemPath;
    private final String orderClause;
    private final String selection;
    
    private int bucketId;
    private String name;
    /**
     * The folder holding the album's folder; name is the album folder's own name.
     */
    private String parentPath;

    /**
     * -1 means not yet counted; getMediaItemCount fills it, and both version methods reset it on a
     * change.
     */
    private int cachedCount = -1;

    /**
     * Milliseconds of the last version bump in reloadVersion, so bumps happen at most once per 10
     * seconds.
     */
    private long lastReloadTime;

    public LocalAlbum(Path path, GalleryApp application, int bucketId, boolean isImage) {
        this(path, application, bucketId, isImage, LocalAlbumSet.queryFolderById(application.getContentResolver(), bucketId));
    }

    public LocalAlbum(Path path, GalleryApp application, int bucketId, boolean isImage, String name) {
        super(path, nextVersionNumber());
        
        this.app = application;
        this.resolver = application.getContentResolver();
        this.bucketId = bucketId;
        // name is treated as a path and split, so "/sdcard/DCIM/Camera" gives parentPath
        // "/sdcard/DCIM" and name "Camera"; a null name becomes "", which leaves parentPath null
        // and name empty.
        File folder = new File(name == null ? "" : name);
        this.parentPath = folder.getParent();
        this.name = folder.getName();
        this.isImage = isImage;
        // Image rows need a non-empty _data and more than 1024 bytes; video rows need more than
        // 10240 bytes and no "/cache/" in the path. A path containing "CROP" passes either way.
        if (isImage) {
            /**sd卡上大于1k的才显示*/
            selection = Images.ImageColumns.BUCKET_ID + " = ? AND " +
                    Images.ImageColumns.DATA +
                    " != '' AND ((_size > 1024) OR _data like '%CROP%' ) ";
            // _id breaks ties between equal dates so paging with a limit sees a stable order.
            orderClause = Images.ImageColumns.DATE_TAKEN + " ASC, "
                    + Images.ImageColumns._ID + " ASC";
            baseUri = Images.Media.EXTERNAL_CONTENT_URI;
            projection = LocalAlbumImage.PROJECTION;
            itemPath = LocalAlbumImage.ITEM_PATH;
        } else {
            selection =  Video.VideoColumns.BUCKET_ID + " = ? AND " +
            Video.VideoColumns.DATA +
            " != '' AND ((_size > 10240 AND _data not like '%/cache/%') OR _data " +
            		"like '%CROP%' ) ";
            orderClause = Video.VideoColumns.DATE_TAKEN + " ASC, "
                    + Video.VideoColumns._ID + " ASC";
            baseUri = Video.Media.EXTERNAL_CONTENT_URI;
            projection = LocalAlbumVideo.PROJECTION;
            itemPath = LocalAlbumVideo.ITEM_PATH;
        }
        albumChangeNotifier = new ChangeNotifier(this, baseUri, application);
        // For a video album both notifiers watch the same URI; reloadVersion checks both,
        // getDataVersion only albumChangeNotifier.
        videoChangeNotifier = new ChangeNotifier(this, Video.Media.EXTERNAL_CONTENT_URI, application);
    }

    public static Cursor queryByUid(ContentResolver resolver, Uri uri, String[] projection, int uid) {
        // The caller owns and must close the returned cursor, which may be null.
        return resolver.query(uri, projection, "uid=?", new String[] { String.valueOf(uid) }, null);
    }
    
    public static MediaItem getOrCreateItem(Path path, Cursor cursor, DataManager dataManager,
            GalleryApp application, boolean isImage) {
        // Reuses the object DataManager already has for this path; updateContent runs on both
        // reused and new items so each reflects the current row.
        LocalMediaItem item = (LocalMediaItem) dataManager.peekMediaObject(path);
        if (item == null) {
            if(isImage){
                item = new LocalAlbumImage(path, application, cursor);
            }else{
                item = new LocalAlbumVideo(path, application, cursor);
            }
        }
        item.updateContent(cursor);
        return item;
    }
    
    /**
     * ids must hold Integers sorted ascending; slot i of the result matches ids[i], and ids with
     * no row stay null. One BETWEEN query from the first to the last id, ordered by _id, is merged
     * with the list. Example: ids [3,5,9] and rows 3,4,5,7,9 give row 3 to slot 0, skip row 4
     * because 5 > 4, give row 5 to slot 1, skip 7, and give row 9 to slot 2. A repeated id fills
     * only its first slot, since each row is used once.
     */
    public static MediaItem[] getItemsById(GalleryApp app, boolean image, ArrayList ids) {
        MediaItem[] items = new MediaItem[ids.size()];
        if (ids.isEmpty()) {
            return items;
        }
        int id1 = (Integer) ids.get(0);
        int id2 = (Integer) ids.get(ids.size() - 1);
        Uri baseUri;
        String[] projection;
        Path itemPath;
        if (image) {
            baseUri = Images.Media.EXTERNAL_CONTENT_URI;
            projection = LocalAlbumImage.PROJECTION;
            itemPath = LocalAlbumImage.ITEM_PATH;
        } else {
            baseUri = Video.Media.EXTERNAL_CONTENT_URI;
            projection = LocalAlbumVideo.PROJECTION;
            itemPath = LocalAlbumVideo.ITEM_PATH;
        }
        ContentResolver resolver = app.getContentResolver();
        DataManager dataManager = app.getDataManager();
        String orderClause = MediaStore.MediaColumns._ID;
        String selection = MediaStore.MediaColumns._ID + " BETWEEN ? AND ?";
        String[] selectioArgs = { String.valueOf(id1), String.valueOf(id2) };
        Cursor cursor = resolver.query(baseUri, projection, selection, selectioArgs, orderClause);
        // On a failed query the caller still gets an array of ids.size() nulls.
        if (cursor == null) {
            TLog.w("LocalAlbum", "query fail" + baseUri);
            return items;
        }
        try {
            int n = ids.size();
            int i = 0;
            while (i < n && cursor.moveToNext()) {
                int id = cursor.getInt(0); // _id must be in the first column
                if ((Integer) ids.get(i) <= id) {
                    // Moves past ids that have no row; running off the end means every remaining
                    // row is beyond the list.
                    while ((Integer) ids.get(i) < id) {
                        if (++i >= n) {
                            return items;
                        }
                    }
                    // The row lies between two requested ids, so it is skipped and the same id is
                    // tried against the next row.
                    if ((Integer) ids.get(i) > id) {
                        continue;
                    }
                    Path path = itemPath.getChild(id);
                    MediaItem item = getOrCreateItem(path, cursor,
                            dataManager, app, image);
                    items[i] = item;
                    i++;
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    @Override
    public long reloadVersion(boolean force, boolean secure, int delay) {
        // When a change is seen less than 10 seconds after the last bump, the old version is
        // returned and the count stays cached.
        if (albumChangeNotifier.isDirty() || videoChangeNotifier.isDirty()) {
            Date now = new Date();
            if ((now.getTime() - lastReloadTime) < 10000) {
                return id;
            }
            lastReloadTime = now.getTime();
            id = nextVersionNumber();
            cachedCount = -1;
        }
        return id;
    }
    
    @Override
    public ArrayList getMediaItems(int start, int count) {    
        DataManager dataManager = app.getDataManager();
        // The provider reads "limit" as offset,count, so start 100 and count 50 give "100,50": 50
        // rows starting at the 101st.
        Uri uri = baseUri.buildUpon().appendQueryParameter("limit", start + "," + count).build();
        ArrayList items = new ArrayList();
        // The query blocks on the content provider, so it must not run on the render thread.
        GalleryUtils.assertNotInRenderThread();
        Cursor cursor = resolver.query(uri, projection, selection, new String[]{String.valueOf(bucketId)}, orderClause);
        if (cursor == null) {
            TLog.w("LocalAlbum", "query fail: " + uri);
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                    // Column 0 is taken as _id, which becomes the child segment of the item path.
                    int id = cursor.getInt(0);
                    Path path = itemPath.getChild(id);
                    MediaItem item = getOrCreateItem(path, cursor,
                            dataManager, app, isImage);
                    items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
    
    @Override
    public int getMediaItemCount() {
        if (cachedCount == -1) {
            Cursor cursor = resolver.query(baseUri, countProjection, selection, new String[]{String.valueOf(bucketId)}, null);
            // A failed query returns 0 without caching it, so the next call queries again.
            if (cursor == null) {
                TLog.w("LocalAlbum", "query fail");
                return 0;
            }
            try {
                // count(*) yields exactly one row even when nothing matches.
                Utils.assertTrue(cursor.moveToNext());
                cachedCount = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }
        return cachedCount;
    }

    @Override
    public MediaDetails getDetails(int position) {
        MediaDetails details = super.getDetails(position);
        if (this.showDetails) {
            details.addDetail(200, getPath().toString());
            // Path and total count are added only when showDetails is set.
            details.addDetail(11, Integer.valueOf(getTotalMediaItemCount()));
        }
        return details;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIconUri() {
        return null;
    }

    @Override
    public int getSupportedOperations() {
        return 1029;
    }

    @Override
    public void delete() {
        GalleryUtils.assertNotInRenderThread();
        // Removes only this bucket's rows that pass the size and path filter; smaller files stay
        // in MediaStore.
        resolver.delete(baseUri, selection, new String[]{String.valueOf(bucketId)});
        if (!this.isImage && this.getAlbumType() != 4) {
            StringBuffer allPath = new StringBuffer(this.parentPath);
                allPath.append(File.separatorChar);
                allPath.append(name);
            File file = new File(allPath.toString());
            if (file != null) {
                file.delete();
            }
        } else {
            // Remove the folder's ".f" and ".h" tag files
            StringBuffer unhideStringPath = new StringBuffer(this.parentPath);
                unhideStringPath.append(File.separatorChar);
                unhideStringPath.append(this.name);
                StringBuffer hideStringPath = new StringBuffer(this.parentPath);
                hideStringPath.append(File.separatorChar);
                hideStringPath.append(this.name);
            // With parentPath "/sdcard/DCIM" and name "Camera", the tag files deleted are
            // "/sdcard/DCIM/Camera/.f" and "/sdcard/DCIM/Camera/.h".
            File unhideFile = new File(unhideStringPath.toString());
            if (unhideFile != null) {
                unhideStringPath.append(File.separatorChar);
                unhideStringPath.append(".f");
                hideStringPath.append(File.separatorChar);
                hideStringPath.append(".h");
                File unhideFTag = new File(unhideStringPath.toString());
                File hideFTag = new File(hideStringPath.toString());
                if (unhideFTag != null) {
                    unhideFTag.delete();
                }
                if (hideFTag != null) {
                    hideFTag.delete();
                }
            }
        }
        return;
    }
    
    @Override
    public long getDataVersion() {
        // Unlike reloadVersion this bumps on every dirty check with no 10-second limit, and it
        // ignores videoChangeNotifier.
        if (albumChangeNotifier.isDirty()) {
            id = nextVersionNumber();
            cachedCount = -1;
        }
        return id;
    }
    
    /**
     * 2 for an image album, 4 for a video album, as LocalAlbumSet numbers its set types.
     */
    private int getAlbumType() {
        // Depends only on isImage.
        return isImage ? 2 : 4;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
