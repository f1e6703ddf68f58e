/*
 * Lists every image and video on external storage as one newest-first set, querying
 * MediaStore.Files without any bucket filter. Each row's media_type chooses whether it is wrapped
 * as an image or a video item. Rows whose file is gone are dropped, and files in a folder holding
 * a ".h" tag file are dropped while the "hidetag" preference is true. That preference is reread on
 * each page load and on setActive. The row count is cached until a notifier is dirty, and
 * getDataVersion bumps the version at most once per 10 seconds.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.content.SharedPreferences;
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

public class LocalAlbumAll extends MediaSet {

    /**
     * One row, one column: the number of matching rows.
     */
    private static final String[] countProjection = { "count(*)" };

    private final GalleryApp app;
    private final ContentResolver resolver;

    private final ChangeNotifier imageChangeNotifier;
    private final ChangeNotifier videoChangeNotifier;

    private final Uri baseUri; 
    private final String[] projection;
    private final String orderClause;
    private final String selection;
    
    private final int bucketId;
    private final String name;

    private int cachedCount = -1;
    
    /** 标识是否隐藏标签启用 */
    private boolean hideTagEnabled = false;

    /**
     * Milliseconds of the last version bump in getDataVersion, which limits bumps to one per 10
     * seconds.
     */
    private long lastReloadTime;

    public LocalAlbumAll(Path path, GalleryApp application, int bucketId, boolean isImage) {
        this(path, application, bucketId, isImage, LocalAlbumSet.queryFolderById(application.getContentResolver(), bucketId));
    }

    public LocalAlbumAll(Path path, GalleryApp application, int bucketId, boolean isImage, String name) {
        super(path, nextVersionNumber());
        this.app = application;
        this.resolver = application.getContentResolver();
        this.bucketId = bucketId;
        this.name = name;
        SharedPreferences preferences = app.getAndroidContext().getSharedPreferences(
				"GLOBAL_HIDE_TAG", 0);
        // Reads key "hidetag" from the "GLOBAL_HIDE_TAG" preferences in private mode, with true as
        // the default.
        this.hideTagEnabled = preferences.getBoolean("hidetag", true);
        // No "?" placeholder, so queries pass no arguments; media_type must be 1 or 3, and files
        // need more than 10240 bytes and no "/cache/" in the path unless the path contains "CROP".
        this.selection = "  _data != '' AND (media_type ==1 or media_type == 3 ) AND ((_size > 10240 AND _data not like '%/cache/%') OR _data like '%CROP%' ) ";
        
        // Newest first, with _id as a tiebreaker so pages are stable.
        this.orderClause = "datetaken DESC, _id DESC";

        this.baseUri = MediaStore.Files.getContentUri("external");

        this.projection = itemProjection;

        imageChangeNotifier = new ChangeNotifier(this, Images.Media.EXTERNAL_CONTENT_URI, application);
        videoChangeNotifier = new ChangeNotifier(this, Video.Media.EXTERNAL_CONTENT_URI, application);
    }

    private static MediaItem getOrCreateItem(Path path, Cursor cursor,
            DataManager dataManager, GalleryApp application, boolean isImage) {
        LocalMediaItem item = (LocalMediaItem) dataManager.peekMediaObject(path);
        // Unlike LocalAlbum.getOrCreateItem, updateContent runs only on a reused item; a new one
        // is built straight from the cursor.
        if (item == null) {
            if(isImage){
                item = new LocalAlbumImage(path, application, cursor);
            }else{
                item = new LocalAlbumVideo(path, application, cursor);
            }
        } else {
            item.updateContent(cursor);
        }
        return item;
    }
    
	/**
	 * 判定所在文件夹是否带有.h标签
	 */
	private boolean hasHideTag(String allpath) {
		// allpath must contain "/"; the folder is everything before the last slash, so
		// "/sdcard/DCIM/a.jpg" checks "/sdcard/DCIM/.h", and it must be a regular file.
		String tagpath = allpath.substring(0, allpath.lastIndexOf("/"));// 文件夹路径
		StringBuffer fstring = new StringBuffer(tagpath).append("/").append(
				".h");
		File file = new File(fstring.toString());
		if (file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}

    @Override
    public ArrayList getMediaItems(int start, int count) {
		if (useFixedPageSize()) {
			// When useFixedPageSize is true, the requested count is replaced by 300.
			count = 300;
		}
		SharedPreferences preferences = app.getAndroidContext().getSharedPreferences(
				"GLOBAL_HIDE_TAG", 0);
		// Reread here so a changed preference takes effect on the next page load.
		this.hideTagEnabled = preferences.getBoolean("hidetag", true);
        DataManager dataManager = app.getDataManager();
        Uri uri = baseUri.buildUpon().appendQueryParameter("limit", start + "," + count).build();
        ArrayList items = new ArrayList();
        GalleryUtils.assertNotInRenderThread();
        // Arguments are null because the selection has no placeholder.
        Cursor cursor = resolver.query(uri, projection, selection, null, orderClause);
        if (cursor == null) {
            TLog.w("LocalAlbumAll", "query fail: " + uri);
            return items;
        }
        try {
            // Rows can be dropped below, so a page may hold fewer than count items.
            while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Path path = null;
                    MediaItem item = null;
                    // A media_type of 1 makes an image item; any other value, which the selection
                    // limits to 3, makes a video item.
                    int mediaType = cursor.getInt(16);
                    if (mediaType == 1) {
                        path = LocalAlbumImage.ITEM_PATH.getChild(id);
                        item = getOrCreateItem(path, cursor, dataManager, app, true);
                    }else {
                        path = LocalAlbumVideo.ITEM_PATH.getChild(id);
                        item = getOrCreateItem(path, cursor, dataManager, app, false);
                    }
                    /**判定文件是否存在*/
    				if(new File(item.filePath).exists()){
    					/** 判定是否有隐藏标签 */
    					if(hasHideTag(item.filePath)){
    						// A file in a tagged folder is kept only when hideTagEnabled is false.
    						if(!hideTagEnabled){//是否启用隐藏标签
        						items.add(item);
        					}
    					}else{
    						items.add(item);
    					}
    				}
            }
        } finally {
            cursor.close();
        }
        return items;
    }
    
    @Override
    public int getMediaItemCount() {
        if (cachedCount == -1) {
        	
            // Counts raw rows before the existence and hide-tag filters, so it can exceed the
            // items returned.
            Cursor cursor = resolver.query(baseUri, countProjection, selection, null, null);
            if (cursor == null) {
                TLog.w("LocalAlbumAll", "query fail");
                return 0;
            }
            try {
                Utils.assertTrue(cursor.moveToNext());
                cachedCount = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }

        return cachedCount;
    }

    @Override
    public boolean setActive(boolean active) {
    	// Rereads the preference; activating marks both notifiers dirty so the next getDataVersion
    	// call bumps the version unless the 10-second limit holds it back.
    	SharedPreferences preferences = app.getAndroidContext().getSharedPreferences(
				"GLOBAL_HIDE_TAG", 0);
		hideTagEnabled = preferences.getBoolean("hidetag", true);
        if (active) {
            if (imageChangeNotifier != null) imageChangeNotifier.markDirty();
            if (videoChangeNotifier != null) videoChangeNotifier.markDirty();
        }
        // Returns the argument unchanged.
        return active;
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
        // The selection has no "?" placeholder, so no argument is bound. This delete matches every
        // row selected by the set, not one bucket.
        resolver.delete(baseUri, selection, null);
        return;
    }
    
    @Override
    public long getDataVersion() {
        if (imageChangeNotifier.isDirty()
                || videoChangeNotifier.isDirty()) {
        	
            Date now = new Date();
            // Example: a bump at 0 s and a change at 4 s return the old id; a call at 12 s gets a
            // new id and resets the cached count.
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
    public boolean isLeafAlbum() {
        return true;
    }
    
    static final String[] itemProjection = { // column order is fixed; media_type must stay at index 16
        "_id",
        "title",
        "mime_type",
        "latitude",
        "longitude",
        "datetaken",
        "date_added",
        "date_modified",
        "_data",
        "bucket_id",
        "_size",
        "mini_thumb_magic",
        "width",
        "height",
        "orientation",
        "duration",
        "media_type",
        "bucket_display_name", };

	@Override
	public int getBatchSize() {
		// A fixed batch size, independent of how many rows match.
		return 5000;
	}  
}
