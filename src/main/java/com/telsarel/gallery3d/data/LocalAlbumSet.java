/*
 * Keeps the ordered album list of one media type, built either from the AlbumProvider tables
 * (reloadAlbums) or from native folder scans (scanAlbums). Plain folder albums live in
 * folderAlbums under lowercased folder paths, and combined albums in mergeAlbumSets and
 * mergeAlbums under a merge path made by following each member folder with "&&". Per-album flags
 * live in albumInfos under either kind of key. A scan first rechecks known folders and records the
 * changed ones in changedFolders, which the merge refresh then reads to rebuild combined albums;
 * after that it walks the fixed, primary, secondary, default and mounted roots for new folders.
 * Each change is reported to a listener with the album's index in albumSets, and provider rows are
 * written only when the mode argument is 0.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.provider.AlbumProvider;
import com.telsarel.gallery3d.util.Dev_MountInfo;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.MediaSetUtils;
import com.telsarel.gallery3d.util.WhiteListUtils;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.picscanner.FolderItemInfo;
import com.tencent.picscanner.JniUtil;
import com.tencent.picscanner.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalAlbumSet extends MediaSet {

    /**
     * getAlbumTypeFromPath reads the second segment of these paths: all gives 14, image 2 and
     * video 4.
     */
    public static final Path allAlbumsPath = Path.fromString("/local/all");
    public static final Path imageAlbumsPath = Path.fromString("/local/image");
    public static final Path videoAlbumsPath = Path.fromString("/local/video");
    /**
     * Folder path to MediaSet for plain folder albums, hidden ones included; package-visible
     * because AlbumSetInfo.setHidden reads it.
     */
    HashMap folderAlbums;
    /**
     * Merge path to the combined MediaSet, for both whitelist merge records and merge-table
     * albums, listed or hidden.
     */
    HashMap mergeAlbumSets;
    /**
     * Path to MediaSet for hidden albums, which loadAlbumsFromCursor and loadMergeAlbumsFromCursor
     * keep out of albumSets when hidden albums are switched off; getHiddenAlbums returns its
     * values.
     */
    HashMap hiddenAlbums;

    /**
     * Reads "hidetag" from the GLOBAL_HIDE_TAG preferences, and an unset value counts as true;
     * applyAlbumFlags uses it to decide whether a hidden folder is tagged.
     */
    private boolean isHideTagEnabled(){
        SharedPreferences pre = app.getAndroidContext().getSharedPreferences("GLOBAL_HIDE_TAG", Context.MODE_PRIVATE);
        if (pre == null) {
            return false;
        } else {
            return pre.getBoolean("hidetag", true);
        }
    }
    
    /**
     * Plain row holder: scanFolder collects these for folders with no row yet, and
     * bulkInsertAlbums turns each into one ContentValues for a single bulkInsert per scanned root.
     */
    private GeneralAlbum createGeneralAlbum(String filepath,int albumid,String filename,String displayname,long time,long modifiedTime,int hidden,int shielden,int merge,int custom,int whitelist){
        GeneralAlbum ga = new GeneralAlbum();
        ga.setFolder(filepath);
        ga.setFolderId(albumid);
        ga.setFileName(filename);
        ga.setName(displayname);
        ga.setDateAdded(time);
        ga.setDateModified(modifiedTime);
        ga.setHidden(hidden);
        ga.setShielden(shielden);
        ga.setMerge(merge);
        ga.setCustom(custom);
        ga.setWhitelist(whitelist);
        return ga;
    }
    
    /**
     * The album's path is basePath's child for albumId. An object already registered with the
     * DataManager at that path is reused, and only otherwise is a LocalGeneralAlbum built. Either
     * way the path gets folderPath. Types other than 2, 4 and 14 throw IllegalArgumentException,
     * but only when a new album has to be built.
     */
    private MediaSet createLocalAlbum(DataManager manager, int setTypes, Path basePath, int albumId,
            String albumName, String folderPath, long modifiedTimes, boolean hideTag) {
        Path path = basePath.getChild(albumId);
        MediaObject mediaObject = manager.getMediaObject(path);
        path.setFolderPath(folderPath);
        MediaSet localAlbum = null;
        if (mediaObject != null) {
            localAlbum = (MediaSet) mediaObject;
        } else {
            switch(setTypes) {
            case 2:
            case 4:
            case 14:
            {
                   localAlbum = new LocalGeneralAlbum(app, path, albumId, albumName, folderPath, false, albumType);
            }
            
                break;
    
            default:
                throw new IllegalArgumentException(String.valueOf(setTypes));
            }
        }
        return localAlbum;
    }
    
    /**
     * Same lookup as createLocalAlbum, but a new album is a LocalCombineAlbum over the given
     * member paths; a reused object keeps the members it already had.
     */
    private MediaSet createCombinedAlbum(DataManager manager, int setType, Path basePath, int albumId,
            String albumName,ArrayList paths, String folderPath, boolean hideTag) {
        Path path = basePath.getChild(albumId);
        MediaObject mediaObject = manager.getMediaObject(path);
        path.setFolderPath(folderPath);
        MediaSet localAlbum = null;
        if (mediaObject != null) {
            localAlbum = (MediaSet) mediaObject;
        } else {
            switch(setType) {
            case 2:
            case 4:
            case 14:
            {
                LocalCombineAlbum kind = new LocalCombineAlbum(app,path, albumId,albumName,paths, false, albumType);
                localAlbum = kind;
            }
            
                break;
    
            default:
                throw new IllegalArgumentException(String.valueOf(setType));
            }
        }
        return localAlbum;
    }

    /**
     * Callers pass the folder path's hashCode as albumid, so one folder always maps to the same
     * child path, e.g. the same object on a later scan.
     */
    private MediaSet createAlbum(DataManager manager,int albumid,String filename,String filepath,long modifiedTime,boolean hideTag){            
        MediaSet album = createLocalAlbum(manager, albumType, objectPath, albumid, filename,
                filepath, modifiedTime, false);
       
        applyAlbumFlags(album,hideTag);
        return album;
    }
    
    /**
     * refreshFlag 1 means the combined album must be rebuilt by refreshMergeAlbums.
     * setMergeAlbumDate sets it to 1 when a member changes and back to 0 after a rebuild, and
     * insertMergeAlbum starts new records at 2.
     */
    private MergeAlbum createMergeAlbum(ArrayList paths, int hidden,int shield,String name,String appinfo,String filepath, int merge,int refreshFlag,long time){
        MergeAlbum ma = new MergeAlbum();
        ma.setAlbums(paths);
        ma.setHidden(hidden);
        ma.setShielden(shield);
        ma.setName(name);
        ma.setAppInfo(appinfo);
        ma.setPath(filepath);
        ma.setMerge(merge);
        ma.setRefreshFlag((long) refreshFlag);
        ma.setDateAdded(time);
        return ma;
    }      
    
    /**
     * Example: for /local/video the second segment is "video", so 4 is returned. safealbumset and
     * albumneadten also give 14, and any other name, or fewer than two segments, throws.
     */
    private static int getAlbumTypeFromPath(Path path){       
        String[] segments = path.splitSegments();
        if(segments.length < 2){            
            throw new IllegalArgumentException(path.toString());
        }else{
            if("all".equals(segments[1])){
                return 14;
            }else if("image".equals(segments[1])){
                return 2;
            }else if("video".equals(segments[1])){
                return 4;
            }else if("safealbumset".equals(segments[1])){
                return 14;
            } else if ("albumneadten".equals(segments[1])) {
                return 14;
            }else{
                throw new IllegalArgumentException(path.toString());
            }
        }
    }
    
    /**
     * Looks up the first album-table row with this _folder_id and returns its _folder, or null
     * when the query returns no cursor or no row.
     */
    public static String queryFolderById(ContentResolver resolver,int id){
        Cursor c;
        String folder = null;
        String sel = "_folder_id=?";
        String[] args = {"" + id};
        c = resolver.query(AlbumProvider.getAlbumUri(),
                new String[] {"_folder"}, sel, args, null);
        if (c != null && c.moveToFirst()) {
            folder = c.getString(c.getColumnIndex("_folder"));
            c.close();
        }
        return folder;
    }
    
    
    private final GalleryApp app;
    /**
     * The parent of the albums' paths: this set's own path.
     */
    private final Path objectPath;
    /**
     * Resource label returned by getName; it is the same for every media type.
     */
    private final String albumSetName;
    /**
     * Fixed by the base path in the constructor. It is passed as the set type when albums are
     * built and to JniUtil.getScanType when folders are checked for media.
     */
    private final int albumType;
    /**
     * One-element list of "" handed to JceInputStream.read as the shape to decode, so a _folders
     * blob comes back as a list of folder strings; each decode site creates it lazily.
     */
    ArrayList streamTemplate;
    private static final int PRIMITIVE = 1024;

    /**
     * The list the UI pages through. Listener positions are indexes into it, and albums whose
     * folder id is the primary or secondary bucket id are put at index 0.
     */
    private ArrayList albumSets = new ArrayList();
    ContentResolver resolver;
    /**
     * Folder path to its last known modification time. A key being present is what makes
     * scanFolder and scanFolderTree treat a folder as already known, and refreshFolders compares
     * the value with File.lastModified. getCachedFolderTimes returns this same map.
     */
    private HashMap folderModifiedTimes;
    /**
     * Flags per album path, for plain folders and merge keys alike; isMergeAlbum,
     * getNonMergedAlbum and getMergedAlbum decide an album's kind from the whitelist value stored
     * here.
     */
    private HashMap albumInfos;
    /**
     * Merge path to MergeAlbum record: member list, name, flags and refresh flag.
     * refreshMergeAlbums walks its keys.
     */
    private HashMap mergeAlbums;
    /**
     * Merge paths whose rebuilt album was empty. They are removed from mergeAlbums only after
     * refreshMergeAlbums has finished iterating that map's keys, because removing them during the
     * loop would break the iterator.
     */
    private ArrayList emptyMergeAlbums;
    /**
     * Filled by refreshFolders with folders that emptied or whose modification time moved, then
     * read by refreshMergeAlbums to find stale combined albums, which clears it at the end.
     */
    private ArrayList changedFolders;
    private ArrayList flaggedFolders;// folders found to be shielded during the last scan
    /**
     * Folders dropped during refreshFolders, removed from folderModifiedTimes only after the key
     * loop, since removing inside it would throw ConcurrentModificationException.
     */
    private ArrayList removedFolders;
    /**
     * Finds the whitelist merge record of a scan root: _folder holds the root and _whitelist is 1.
     */
    private String whitelistSelection;
    private String[] algumSetProjection;
    private String[] albumInfoProjection;
    /**
     * Set by invalidate; getDataVersion then takes one new version number and clears it.
     */
    private boolean needsReload;
    
    /**
     * Both lists are filled by scanAllSources from Dev_MountInfo and are null until then;
     * isExcludedPath and scanMountedFolders dereference them, so they only work inside or after
     * scanAllSources.
     */
    ArrayList mountedPaths;
    ArrayList excludedPaths;
	/**
	 * Member folders of combined albums that refreshMergeAlbums found changed. Their stored
	 * modification times are refreshed after each record is handled, and removeMergeAlbum drops
	 * folders of albums it deletes.
	 */
	private ArrayList pendingUpdates;

    public LocalAlbumSet(Path basePath, GalleryApp galleryapp) {
        super(basePath, nextVersionNumber());
        folderAlbums = new HashMap();
        mergeAlbumSets = new HashMap();
        hiddenAlbums = new HashMap();
        folderModifiedTimes = new HashMap();
        albumInfos = new HashMap();
        mergeAlbums = new HashMap();
        emptyMergeAlbums = new ArrayList();
        changedFolders = new ArrayList();
        flaggedFolders = new ArrayList();
        removedFolders = new ArrayList();
        whitelistSelection = "_folder=? AND _whitelist=?";
        algumSetProjection = new String[] { "_id", "_folder", "_folders", "_folder_id", "_file_name",
                "_name", "_date_added", "_date_modified", "_path", "_hidden", "_merge", "_shielden",
                "_custom", "_whitelist" };
        albumInfoProjection = new String[] { "_id", "_folder", "_folder_id", "_name", "_appinfo",
                "_date_added", "_date_modified", "_path", "_hidden", "_shielden" };
        needsReload = true;
        mountedPaths = null;
        excludedPaths = null;
        pendingUpdates = new ArrayList();
        app = galleryapp;
        objectPath = basePath;
        resolver = app.getContentResolver();
        // An unknown second segment in basePath makes construction throw here.
        albumType = getAlbumTypeFromPath(basePath);
        albumSetName = galleryapp.getResources().getString(R.string.set_label_local_albums);
    }

    /**
     * i is the media type for the native media check and j is the scan mode, where 0 also writes
     * to the provider. For each known folder, one with no media and not custom is dropped from the
     * list, or only marked changed when it belongs to a merge. A folder whose modification time
     * moved is marked changed and, unless hidden or merged, rebuilt at the same list index.
     */
    private synchronized void refreshFolders(int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        if (ascanlistener.isCancelled()) {
            return;
        }
        changedFolders.clear();
        // The iterator stays valid through the loop: deletions go to removedFolders, and the put
        // further down only replaces the value of an existing key, which is not a structural
        // change.
        Iterator iterator = folderModifiedTimes.keySet().iterator();
        removedFolders.clear();
        synchronized (folderModifiedTimes) {
            while (!ascanlistener.isCancelled() && iterator.hasNext()) {
                if (ascanlistener.isCancelled()) {
                    return;
                }
                String s = (String) iterator.next();
                int merge = 0;
                int custom;
                int hidden;
                // A folder without an info record is treated as visible, unmerged and not custom.
                if (albumInfos.get(s) != null) {
                    hidden = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).hidden;
                    merge = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).merge;
                    int shielden = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).shielden;
                    custom = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).custom;
                } else {
                    hidden = 0;
                    custom = 0;
                }
                File file = new File(s);
                // Custom folders (custom 1, as addFolder creates) are kept even when they hold no
                // media.
                if (!JniUtil.isHaveMedia(s, JniUtil.getScanType(i), PRIMITIVE) && custom != 1) {
                    // the folder has no media any more
                    changedFolders.add(s);
                    // Members of a merge (merge 1, as scanFolder sets for folders under primary
                    // and secondary roots) stay in the maps, and only changedFolders carries the
                    // change on to refreshMergeAlbums.
                    if (merge != 1) {
                        MediaSet mediaset = (MediaSet) folderAlbums.get(s);
                        // The index is taken before removal so the listener learns the old
                        // position; it is -1 when the folder was not listed, e.g. a hidden or
                        // empty album, and that -1 is still reported.
                        int j2 = albumSets.indexOf(mediaset);
                        albumSets.remove(mediaset);
                        folderAlbums.remove(s);
                        albumInfos.remove(s);
                        if (j == 0) {
                            String as[] = { s };
                            resolver.delete(AlbumProvider.getAlbumUri(), "_folder=?", as);
                        }
                        if (ascanlistener != null) {
                            ascanlistener.onAlbumRemoved(s, j2);
                        }
                        removedFolders.add(s);
                    }
                    continue;
                }
                // The key came from this map, so the stored value is present and unboxing cannot
                // fail here.
                long l1 = ((Long) folderModifiedTimes.get(s)).longValue();
                long l2 = file.lastModified();
                if (l1 == l2) {
                    continue;
                }
                changedFolders.add(s);
                // Hidden and merged folders are only marked changed here; the merge refresh uses
                // the mark, and no folder album is rebuilt for them.
                if (hidden != 0 || merge != 0) {
                    continue;
                }
                // A folder whose album is not in albumSets is skipped here; its stored time stays
                // old, so it is seen as changed again on every later scan.
                MediaSet oldSet = (MediaSet) folderAlbums.get(s);
                int j1 = albumSets.indexOf(oldSet);
                // An album missing from albumSets is not rebuilt; later folders are still
                // checked.
                if (j1 == -1) {
                    continue;
                }
                albumSets.remove(oldSet);
                folderAlbums.remove(s);
                DataManager datamanager = app.getDataManager();
                boolean flag3 = isHideTagEnabled();
                // The folder path's hashCode is the album id, the same id loadAlbumsFromCursor
                // reads from _folder_id for rows that scanFolderTree wrote.
                MediaSet mediaset = createAlbum(datamanager, s.hashCode(), file.getName(), s, l2, flag3);
                folderAlbums.put(s, mediaset);
                // Re-inserting at the old index keeps the album's place in the list, so the
                // listener can swap old for new at position j1.
                albumSets.add(j1, mediaset);
                folderModifiedTimes.put(s, Long.valueOf(l2));
                if (ascanlistener != null) {
                    ascanlistener.onAlbumUpdated(s, l2, j1, oldSet, mediaset);
                }
                if (j == 0) {
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("_date_modified", Long.valueOf((new File(s)).lastModified()));
                    String as1[] = { s };
                    resolver.update(AlbumProvider.getAlbumUri(), contentvalues, "_folder=?", as1);
                }
            }
            for (String s1 : (ArrayList<String>) removedFolders) {
                folderModifiedTimes.remove(s1);
            }
            removedFolders.clear();
        }
    }

    /**
     * Fills the maps from album-table rows. Rows with _whitelist 1 are merge records whose
     * _folders blob holds the encoded list of member folders; other rows are plain folders. Only
     * visible albums with items, or empty hand-added ones when the_type is 0, go into albumSets;
     * plain hidden folders count as visible when the_switch (hide the hidden) is off.
     */
    private void loadAlbumsFromCursor(Cursor cursor, boolean the_switch,int the_type, LocalAlbumSet$ReasurmAlbumScanListener reasurmalbumscanlistener) {
        // getColumnIndex returns -1 for a column missing from the projection; these six are all in
        // algumSetProjection.
        int folderIndex = cursor.getColumnIndex("_folder");
        int foldersIndex = cursor.getColumnIndex("_folders");
        int folderIdIndex = cursor.getColumnIndex("_folder_id");
        int nameIndex = cursor.getColumnIndex("_name");
        int modifiedIndex = cursor.getColumnIndex("_date_modified");
        int addedIndex = cursor.getColumnIndex("_date_added");
        // 0 stands for a column that could not be resolved
        int hiddenIndex = 0;
        int mergeIndex = 0;
        int shieldenIndex = 0;
        int customIndex = 0;
        int pathIndex = 0;
        int whitelistIndex = 0;
        // getColumnIndexOrThrow throws at the first missing column, so that index and every one
        // after it in this block stay 0 and the matching flags read as 0 below.
        try {
            pathIndex = cursor.getColumnIndexOrThrow("_path");
            hiddenIndex = cursor.getColumnIndexOrThrow("_hidden");
            mergeIndex = cursor.getColumnIndexOrThrow("_merge");
            shieldenIndex = cursor.getColumnIndexOrThrow("_shielden");
            customIndex = cursor.getColumnIndexOrThrow("_custom");
            whitelistIndex = cursor.getColumnIndexOrThrow("_whitelist");
        } catch (Exception exception) {
        }

        DataManager datamanager= app.getDataManager();
        
        MediaSet added = null;
        boolean hideTag = isHideTagEnabled();
        if (cursor.moveToFirst()) {
            do {
            	// Stopping moves the cursor to its last row and returns; rows read so far stay in
            	// the maps and the list.
            	if (reasurmalbumscanlistener != null && reasurmalbumscanlistener.shouldContinue() == false) {
                    cursor.moveToLast();
                    return;
                }

                int hidden = 0;
                int merge = 0;
                int shielden = 0;
                if (hiddenIndex != 0) {
                    hidden = cursor.getInt(hiddenIndex);
                }
                if (mergeIndex != 0) {
                    merge = cursor.getInt(mergeIndex);
                }
                if (shieldenIndex != 0) {
                    shielden = cursor.getInt(shieldenIndex);
                }
                int k3i = cursor.getInt(folderIdIndex);
                
                // Rows with _whitelist 1 are whitelist merge records written by
                // insertFolderRecord; every other row is a plain folder.
                if (cursor.getInt(whitelistIndex) != 1) {
                    long l = cursor.getLong(modifiedIndex);
                    int i2 = 0;
                    if (customIndex != 0) {
                        i2 = cursor.getInt(customIndex);
                    }
                    String s = cursor.getString(folderIndex);
                    // Every plain row, hidden and merged ones included, gets a stored time, so
                    // later scans treat its folder as known and do not add it again.
                    folderModifiedTimes.put(s, Long.valueOf(l));
                    String s1 = cursor.getString(nameIndex);
                    LocalAlbumSet$AlbumSetInfo albumsetinfo = new LocalAlbumSet$AlbumSetInfo(this, s, "", hidden, merge, shielden, i2,
                            0);
                    albumInfos.put(s, albumsetinfo);
                    // Rows with merge 1 (members of a primary or secondary merge) never become
                    // folder albums here; they are shown only through their combined album.
                    if (merge == 0 && (hidden == 0 || !the_switch)) {
                        added = createLocalAlbum(datamanager, albumType, objectPath, k3i, s1, s, l, false);
                        added.setName(s1);
                        // Items are reloaded when the_type is nonzero, or when the album reports
                        // no items yet.
                        if (the_type != 0 || added.getMediaItemCount() == 0) {
                            added.reloadVersion(false, true, the_type);
                        }
                        applyAlbumFlags(added, hideTag);

                        folderAlbums.put(s, added);

                        // Empty albums are listed only when they are custom and the_type is 0.
                        // Example: an emptied camera folder with custom 0 is kept in folderAlbums
                        // but left out of albumSets.
                        if (added.getMediaItemCount() > 0 || (the_type == 0 && i2 == 1)) {
                        	
                            // Both bucket albums go to index 0, so whichever row comes later ends
                            // up first; with rows sorted by _date_added ASC, a primary row read
                            // before the secondary row ends at index 1.
                            if (k3i == MediaSetUtils.primaryBucketId) {
                                albumSets.add(0, added);
                                if (reasurmalbumscanlistener != null) {
                                    reasurmalbumscanlistener.onAlbumLoaded(s, l, 0,
                                            (MediaSet) albumSets.get(0));
                                }
                            } else if (k3i == MediaSetUtils.secondaryBucketId) {
                                albumSets.add(0, added);
                                if (reasurmalbumscanlistener != null) {
                                    reasurmalbumscanlistener.onAlbumLoaded(s, l, 0,
                                            (MediaSet) albumSets.get(0));
                                }
                            } else {
                                albumSets.add(added);
                                if (reasurmalbumscanlistener != null) {
                                	reasurmalbumscanlistener.onAlbumLoaded(s, l, albumSets.size() - 1,
                                	(MediaSet) albumSets.get(albumSets.size() - 1));
                                }
                            }
                            	
                        }
                    }
                    // A hidden folder is also put into hiddenAlbums. When the_switch is off it was
                    // already listed above, and this second build replaces its folderAlbums entry.
                    if (merge == 0 && hidden == 1) {
                        added = createLocalAlbum(datamanager, albumType, objectPath, k3i, s1, s, l, false);
                        added.setName(s1);
                        if (the_type != 0 || added.getMediaItemCount() == 0) {
                            added.reloadVersion(false, true, the_type);
                        }
                        folderAlbums.put(s, added);
                        hiddenAlbums.put(s, added);
                    }
                } else {
                    // The row's _date_added becomes the MergeAlbum's date, and the listener below
                    // gets the current time instead.
                    long sortvalue = cursor.getLong(addedIndex);
                    byte buff[] = cursor.getBlob(foldersIndex);
                    String displayname = cursor.getString(nameIndex);
                    String filepath = cursor.getString(pathIndex);
                    JceInputStream jceinputstream = new JceInputStream(buff);
                    if (streamTemplate == null) {
                        streamTemplate = new ArrayList();
                        streamTemplate.add("");
                    }
                    // The _folders blob decodes to the member folder list; these members are kept
                    // as they are, with no expansion of nested merge paths.
                    ArrayList paths = (ArrayList) jceinputstream.read(streamTemplate, 0, true);
                    // merge 2 and whitelist 1 are stored, so isMergeAlbum is true for this merge
                    // path from now on.
                    LocalAlbumSet$AlbumSetInfo albumsetinfo1 = new LocalAlbumSet$AlbumSetInfo(this, filepath, "", hidden, 2, shielden, 0, 1);
                    albumInfos.put(filepath, albumsetinfo1);
                    // The record is stored for hidden and merged rows too, so refreshMergeAlbums
                    // and getMergedFolders can see them.
                    mergeAlbums.put(filepath,createMergeAlbum(paths, hidden, shielden, displayname, "", filepath, merge,0, sortvalue));

                    if (merge == 0 && hidden == 0) {
                        added = createCombinedAlbum(datamanager, albumType, objectPath, k3i, displayname,
                                paths, filepath, false);
                        added.setFolderPaths(paths);
                        added.setMergePath(filepath);
                        added.setName(displayname);                   
                        if (the_type != 0 || added.getMediaItemCount() == 0) {
                            added.reloadVersion(false, true, the_type);
                        }
                        mergeAlbumSets.put(filepath, added);
                        // A visible combined album is listed only when its total item count is
                        // positive.
                        if (added.getTotalMediaItemCount() > 0) {
                            if (k3i == MediaSetUtils.primaryBucketId) {
                                albumSets.add(0, added);
    							if(reasurmalbumscanlistener != null)
    								reasurmalbumscanlistener.onAlbumLoaded(filepath, System.currentTimeMillis(), 0, added);                                
                            } else {
                                albumSets.add(added);
    							if(reasurmalbumscanlistener != null)
    								reasurmalbumscanlistener.onAlbumLoaded(filepath, System.currentTimeMillis(), albumSets.size() -1, added);                                
                            }                        
                        } else {
                            // The key removed is the folder path createCombinedAlbum set on the
                            // album's path, i.e. this merge path, so the record just stored is
                            // dropped again. removeMergeAlbum then deletes its _path row and its
                            // members' maps, and deletes the member rows only when the_type is 0.
                            removeMergeAlbum((MergeAlbum) mergeAlbums.remove(added.getPath().getFolderPath()), the_type);
                        }
                    }
                    // Hidden combined albums are kept in mergeAlbumSets and hiddenAlbums but never
                    // listed here, whatever the_switch is.
                    if (merge == 0 && hidden == 1) {
                        added = createCombinedAlbum(datamanager, albumType, objectPath, k3i, displayname,
                                paths, filepath, false);
                        added.setFolderPaths(paths);
                        added.setMergePath(filepath);
                        added.setName(displayname);
                        if (the_type != 0 || added.getMediaItemCount() == 0) {
                            added.reloadVersion(false, true, the_type);
                        }
                        mergeAlbumSets.put(filepath, added);
                        hiddenAlbums.put(filepath, added);
                    }
                }
                
            } while (cursor.moveToNext());
        }
    }

    /**
     * flag true is passed for mounted roots, so scanFolderTree keeps their path case and does not
     * test them against excludedPaths.
     */
    private void scanMountedFolders(DataManager datamanager, boolean hideTag, int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        if (mountedPaths.size() != 0) {
            for (String s : (ArrayList<String>) mountedPaths) {
                scanFolderTree(datamanager, hideTag, s, (new File(s)).lastModified(), i, true, ascanlistener, j);
            }
        }
    }

    // add a new folder into albumSet
    private void scanFolder(DataManager datamanager, boolean hideTag, String filepath, long filemtime, int i,
            ArrayList paths, LocalAlbumSet$AlbumScanListener ascanlistener, int j, ArrayList arraylist1) {
        // Cancelling stops this folder and, since the recursion is below, its whole subtree.
        if (ascanlistener.isCancelled()) {
            return;
        }
        // Map keys are lowercased paths; the children the scan returns come in as given and are
        // lowercased on their own call.
        String s1 = filepath.toLowerCase();
        // Known and excluded folders are not recorded, but their subfolders are still scanned
        // below.
        if (!folderModifiedTimes.containsKey(s1) && !isExcludedPath(s1)) {
            boolean s2 = JniUtil.isHaveMedia(s1, JniUtil.getScanType(i), PRIMITIVE);
            boolean flag1 = false;
            if (s2)
                flag1 = FolderListManager.isShieldedFolder(s1);
            // The shielded flag is only asked for folders that have media, so i1 is 1 only for a
            // shielded folder with media.
            int i1 = (s2 && flag1) ? 1 : 0;
            // In reader mode shielded folders are skipped; otherwise they are recorded with
            // shielden 1, which clearShieldedAlbums later deletes by.
            if (s2 && (!Gallery.readerMode || (Gallery.readerMode && i1 == 0))) {
                if (albumInfos.get(s1) == null) {
                    LocalAlbumSet$AlbumSetInfo albumsetinfo = new LocalAlbumSet$AlbumSetInfo(this, s1, "", 0, 1, i1,0, 0);
                    albumInfos.put(s1, albumsetinfo);
                }
                // hidden is read before the record may be replaced just below, so a folder's old
                // hidden value is still what gets written to its row.
                int j1 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s1)).hidden;
                int k1 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s1)).merge;
                int l1 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s1)).shielden;
                // Every folder found under a primary or secondary root is forced to merge 1. The
                // fresh record resets hidden and custom to 0 and keeps only shielden.
                if (k1 != 1) {
                    LocalAlbumSet$AlbumSetInfo albumsetinfo1 = new LocalAlbumSet$AlbumSetInfo(this, s1, "", 0, 1, l1, 0, 0);
                    albumInfos.remove(s1);
                    albumInfos.put(s1, albumsetinfo1);
                    k1 = 1;
                }
                int i2 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s1)).custom;
                long long1 = filemtime;
                folderModifiedTimes.put(s1, Long.valueOf(long1));
                // paths collects the root's members; scanPrimaryFolders and scanSecondaryFolders
                // hand it to restoreMergeAlbum.
                paths.add(s1);
                int albumid = s1.hashCode();
                String s3 = s1.substring(1 + s1.lastIndexOf('/'));
                String folderName = WhiteListUtils.getDisplayName(s1);
                // Example: /sdcard/dcim/camera with no whitelist name is shown as "camera".
                if (folderName.equals(WhiteListUtils.defaultName))
                    folderName = s3;
                // In mode 0 an existing row is updated in place. A missing row, or a failing
                // query, instead adds a GeneralAlbum to arraylist1 so the caller can bulk-insert
                // it; no MediaSet is built for members here.
                if (j == 0) {
                    Cursor cursor = resolver.query(AlbumProvider.getAlbumUri(), new String[] { "_folder" }, "_folder=?",
                            new String[] { s1 }, null);
                    try {
                        if (cursor != null && cursor.moveToNext()) {
                            ContentValues contentvalues = new ContentValues();
                            contentvalues.put("_folder", s1);
                            contentvalues.put("_folder_id", Integer.valueOf(albumid));
                            contentvalues.put("_file_name", s3);
                            contentvalues.put("_name", folderName);
                            contentvalues.put("_date_added", Long.valueOf(System.currentTimeMillis()));
                            contentvalues.put("_date_modified", Long.valueOf(long1));
                            contentvalues.put("_hidden", Integer.valueOf(j1));
                            contentvalues.put("_shielden", Integer.valueOf(l1));
                            contentvalues.put("_merge", Integer.valueOf(k1));
                            contentvalues.put("_custom", Integer.valueOf(i2));
                            contentvalues.put("_whitelist", Integer.valueOf(0));
                            resolver.update(AlbumProvider.getAlbumUri(), contentvalues, "_folder=?", new String[] { s1 });
                        } else {
                            GeneralAlbum generalalbum = createGeneralAlbum(s1,
                                    albumid, s3, folderName,System.currentTimeMillis(),
                                    long1, j1, l1, k1, i2, 0);
                            arraylist1.add(generalalbum);
                        }
                    } catch (Exception exception) {
                        GeneralAlbum generalalbum1 = createGeneralAlbum(s1,
                                albumid, s3, folderName,System.currentTimeMillis(),
                                long1, j1, l1, k1, i2, 0);
                        arraylist1.add(generalalbum1);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        }
        // Every subfolder the native scan returns is visited unless FolderListManager marks it
        // skipped, with its scan-reported modification date passed as filemtime.
        ScanResult result = JniUtil.scanFolder(s1, 1, PRIMITIVE);
        if (result.folderlist != null) {
            int l = result.folderlist.size();
            for (int k1dd = 0; k1dd < l; k1dd++) {
                if (!FolderListManager.isSkippedFolder(((FolderItemInfo) result.folderlist.get(k1dd)).mFilePath))
                    scanFolder(datamanager, hideTag, ((FolderItemInfo) result.folderlist.get(k1dd)).mFilePath,
                            ((FolderItemInfo) result.folderlist.get(k1dd)).mModifyDate, i, paths,
                            ascanlistener, j, arraylist1);
            }
        }
    }

    /**
     * flag true (mounted roots) keeps the path's case and skips the exclusion test; flag false
     * lowercases it and drops excluded paths. Unlike scanFolder, visible unmerged folders become
     * listed folder albums here.
     */
    private void scanFolderTree(DataManager datamanager, boolean hideTag, String filepath, long filemtime, int i, boolean flag, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        if (ascanlistener.isCancelled())
            return;
        String s = filepath;
        if (!flag)
            s = s.toLowerCase();
        // Only unknown folders are recorded, either a mounted path or a non-excluded one; known
        // folders are still descended into below.
        if ((!folderModifiedTimes.containsKey(s) && flag) || (!folderModifiedTimes.containsKey(s) && !flag && !isExcludedPath(s))) {
            boolean s2 = JniUtil.isHaveMedia(s, JniUtil.getScanType(i), PRIMITIVE);
            boolean flag1 = false;
            if (s2)
                flag1 = FolderListManager.isShieldedFolder(s);
            int i1 = (s2 && flag1) ? 1 : 0;
            // Shielded folders with media are remembered in flaggedFolders, which clearHiddenFlags
            // reads to keep their merge flag, and get no album or row.
            if (i1 == 1)
                flaggedFolders.add(s);
            if (s2 && i1 == 0)
            {
                if (albumInfos.get(s) == null) {
                	LocalAlbumSet$AlbumSetInfo albumsetinfo = new LocalAlbumSet$AlbumSetInfo(this, s, "", 0, 0, i1,0, 0);
                	albumInfos.put(s, albumsetinfo);
                }
                
                int k = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).hidden;
                int k1 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).merge;
                int i2 = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).shielden;
                int i2d = ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).custom;
                long l1 = filemtime;
                folderModifiedTimes.put(s, Long.valueOf(l1));
                int i2i = s.hashCode();
                String s3 = s.substring(1 + s.lastIndexOf('/'));
                String displayName = WhiteListUtils.getDisplayName(s);
                if (displayName.equals(WhiteListUtils.defaultName))
                    displayName = s3;
                long l1i = 0;
                MediaSet m = null;
                int k1i = -1;
                // Only visible, unmerged folders get an album and a list slot; hidden or merged
                // ones only have their row written.
                if (k == 0 && k1 == 0) {
                    m = createAlbum(datamanager, i2i, displayName, s, l1, hideTag);
                    m.reloadVersion(false, true, 0);
                    folderAlbums.put(s, m);
                    // Bucket folders go to index 0 with _date_added 0; other listed folders are
                    // appended with the current time. Hidden or merged folders also keep 0, and
                    // loadAlbumsFromDb sorts by _date_added ASC, so rows with 0 load first.
                    if (i2i == MediaSetUtils.primaryBucketId || i2i == MediaSetUtils.secondaryBucketId) {
                        albumSets.add(0, m);
                        k1i = 0;
                    } else {
                        albumSets.add(m);
                        k1i = albumSets.size() - 1;
                        l1i = System.currentTimeMillis();
                    }
                } 
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_folder", s);
                contentvalues.put("_folder_id", Integer.valueOf(i2i));
                contentvalues.put("_file_name", s3);
                contentvalues.put("_name", displayName);
                contentvalues.put("_date_added", Long.valueOf(l1i));
                contentvalues.put("_date_modified", Long.valueOf(l1));
                contentvalues.put("_hidden", Integer.valueOf(k));
                contentvalues.put("_merge", Integer.valueOf(k1));
                contentvalues.put("_shielden", Integer.valueOf(i2));
                contentvalues.put("_custom", Integer.valueOf(i2d));
                contentvalues.put("_whitelist", Integer.valueOf(0));
                // Upsert on _folder in mode 0: update when a row exists, insert when none exists
                // or the query throws.
                if(j == 0){
                    Cursor cursor = resolver.query(AlbumProvider.getAlbumUri(),
                    		new String[] {"_folder"}, "_folder=?",
                   new String[] { s }, null);
                    try {
                        if (cursor != null && cursor.moveToNext()) {                                
                            resolver.update(AlbumProvider.getAlbumUri(), contentvalues,"_folder=?", new String[] { s });                                
                        } else {
                            resolver.insert(AlbumProvider.getAlbumUri(), contentvalues);
                        }
                    } catch (Exception e) {
                        resolver.insert(AlbumProvider.getAlbumUri(), contentvalues);
                    } finally{
                        if(cursor != null )
                            cursor.close();
                    }
                }                        
                // The listener hears only about folders that were actually added to the list, at
                // index k1i.
                if (k == 0 && k1 == 0 && ascanlistener != null)
                    ascanlistener.onAlbumAdded(s, l1, k1i, m);
            }
        }
    
        /*need to keep scanning*/
        ScanResult result = JniUtil.scanFolder(s, 1, PRIMITIVE);
        // The same flag is passed down, so every folder under a mounted root keeps its original
        // case.
        if (result.folderlist != null) {
            int j1 = result.folderlist.size();
            for (int L1 = 0; L1 < j1; L1++) {
                String subPath = ((FolderItemInfo) result.folderlist.get(L1)).mFilePath;
                long mdatatmp = ((FolderItemInfo) result.folderlist.get(L1)).mModifyDate;
                scanFolderTree(datamanager, hideTag, subPath, mdatatmp, i, flag, ascanlistener, j);
            }
        }
    }

    /**
     * A folder counts as hidden when it holds a regular file named ".h"; tagHidden and tagMarked
     * are set only when the hide-tag preference is also on.
     */
    private void applyAlbumFlags(MediaSet mediaset, boolean flag) {
        boolean flag1 = isHiddenFolder(mediaset);
        mediaset.hiddenFolder = flag1;
        mediaset.tagHidden = flag && flag1;
        mediaset.tagMarked = flag && flag1;
    }
    
    /**
     * The record's _path row is deleted whatever j is, while member rows are deleted only when j
     * is 0. Entries in mergeAlbums and mergeAlbumSets are left to the caller.
     */
    private synchronized void removeMergeAlbum(MergeAlbum mergealbum, int j) {
    	ArrayList list = mergealbum.getAlbums();
        albumInfos.remove(mergealbum.getPath());
        
        app.getContentResolver().delete(AlbumProvider.getAlbumUri(),
        		"_path=?" , new String[]{mergealbum.getPath()});          
        // Each member loses its stored time, info and folder album, so the next scan sees it as
        // new again.
        for (String setPath : (ArrayList<String>) list) {
            folderModifiedTimes.remove(setPath);
            albumInfos.remove(setPath); 
            MediaSet mediaset = ((MediaSet) folderAlbums.remove(setPath));
            albumSets.remove(mediaset); 
            pendingUpdates.remove(setPath);
            if(j == 0)
            	app.getContentResolver().delete(AlbumProvider.getAlbumUri()
            			, "_folder=?" , new String[]{setPath});
        }           
    }
    
    /**
     * Storing the current time makes the next refreshFolders see the folder as unchanged.
     */
    private void updateFolderModified(String filepath, int j) {
        folderModifiedTimes.put(filepath, Long.valueOf((new File(filepath)).lastModified()));
        if (j == 0) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_date_modified", Long.valueOf((new File(filepath)).lastModified()));
            String as[] = { filepath };
            resolver.update(AlbumProvider.getAlbumUri(), contentvalues, "_folder=?", as); 
        }
    }
    
    /**
     * Re-keys every combined album whose merge path contains mergePath as a substring. Its
     * members, with nested merge paths expanded, are followed by the new folders in arraylist1,
     * and the result is joined with "&&". The album keeps its list index and is reported as
     * updated with the same object as old and new.
     */
    private void updateMergedAlbums(String filepath, String mergePath, StringBuffer stringbuffer, ArrayList arraylist1, LocalAlbumSet$AlbumScanListener ascanlistener, int type, int j) {
        if (isMergeAlbum(mergePath)) {
            // The keys are walked from a copy, since entries are removed from and put into
            // mergeAlbumSets on the way.
            for (String key : new ArrayList<String>((Set<String>) mergeAlbumSets.keySet())) {
                // The match is by substring, so a mergePath of "/a&&" also matches a key
                // "/b&&/a&&".
                if (key.indexOf(mergePath) != -1) {
                    MediaSet mediaset = (MediaSet) mergeAlbumSets.remove(key);
                    ArrayList current_mergepaths = getMergedFolders(key);
                    ArrayList subfolders = new ArrayList();
                    // Nested merge paths among the members are replaced by their own folders, so
                    // the new key lists plain folders only.
                    for (int i1 = 0; i1 < current_mergepaths.size(); i1++) {
                        if (isMergeAlbum((String) current_mergepaths.get(i1))) {
                            subfolders.addAll(getMergedFolders((String) current_mergepaths.get(i1)));
                        } else {
                            subfolders.add(current_mergepaths.get(i1));
                        }
                    }

                    // The stored member list swaps mergePath for the new merged path, while the
                    // key is built from the expanded folders.
                    current_mergepaths.remove(mergePath);
                    current_mergepaths.add(stringbuffer.toString());
                    // This changes the caller's list in place. Example: subfolders [/a, /b] and
                    // arraylist1 [/b, /c] leave arraylist1 as [/c] and give the new key
                    // "/a&&/b&&/c&&".
                    arraylist1.removeAll(subfolders);
                    subfolders.addAll(arraylist1);
                    StringBuffer newPathBuf = new StringBuffer();
                    for (int i1 = 0; i1 < subfolders.size(); i1++) {
                        newPathBuf.append((String) subfolders.get(i1));
                        newPathBuf.append("&&");
                    }

                    // The record is moved from the old key to the new one, so later lookups by the
                    // new merge path find it.
                    MergeAlbum mergealbum = (MergeAlbum) mergeAlbums.remove(key);
                    mergealbum.setAlbums(current_mergepaths);
                    mergealbum.setPath(newPathBuf.toString());
                    mergeAlbums.put(newPathBuf.toString(), mergealbum);
                    // invalidate_older
                    objectPath.invalidateChild(key.hashCode());

                    // The child id is the new key's hashCode, matching insertMergeAlbum, which ids
                    // combined albums by the hashCode of their merge path.
                    Path newPath = objectPath.getChild(newPathBuf.toString().hashCode());
                    mediaset.setFolderPaths(subfolders);
                    mediaset.setMergePath(mergePath);
                    newPath.setObject(mediaset);
                    mediaset.setPath(newPath);

                    mergeAlbumSets.put(newPathBuf.toString(), mediaset);
                    int i2 = albumSets.indexOf(mediaset);
                    // An album that is not listed is re-keyed silently.
                    if (i2 != -1 && ascanlistener != null) {
                        ascanlistener.onAlbumUpdated(newPathBuf.toString(), 0L, i2, mediaset, mediaset);
                    }
                    // The merge-table row is matched by its old _path and gets the new member
                    // list, new _path and shielded state.
                    if (j == 0) {
                        JceOutputStream jceoutputstream = new JceOutputStream();
                        jceoutputstream.write(current_mergepaths, 0);
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("_folder", jceoutputstream
                                .toByteArray());
                        contentvalues.put("_path", newPathBuf.toString());
                        contentvalues.put("_shielden", Integer.valueOf(type));
                        String as[] = { key };
                        app.getContentResolver().update(AlbumProvider.getMergeUri(), contentvalues,
                                "_path=?", as);
                    }
                }
            }
        }
    }
    
    /**
     * Merges a root's scanned member folders into the root's whitelist merge record, creating one
     * when the provider has none. Cached members keep their order and newly found ones are
     * appended. Example: cached [/a, /b] and scanned [/b, /c] give [/a, /b, /c] under the key
     * "/a&&/b&&/c&&". stateShield is 0 for primary roots and 1 for secondary ones.
     */
    private void restoreMergeAlbum(String basepath, ArrayList paths, LocalAlbumSet$AlbumScanListener ascanlistener, 
            int stateShield, int j) {
        if (paths.size() <= 0) {
            return;
        }

        // A copy, because removeAll below and updateMergedAlbums change this list.
        ArrayList base_mergedpaths = new ArrayList();
        base_mergedpaths.addAll(paths);
        
        // query with basepath
        Cursor cursor = app.getContentResolver().query(AlbumProvider.getAlbumUri(), 
                new String[] { "_folders", "_path" }, whitelistSelection, 
                new String[] { basepath, String.valueOf(1) }, null);         
         
        // No cursor and no row both lead to a new merge album.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                addMergeAlbum(basepath, base_mergedpaths, ascanlistener, stateShield, j);
                cursor.close();
                return;
            }

            ArrayList cacheList = null;
            StringBuffer cachePathBuf = null;
            String cachedPath = "";
            try { 
                if (cursor.moveToNext()) {                	
                    byte cachedArray[] = cursor.getBlob(cursor.getColumnIndex("_folders"));
                    cachedPath = cursor.getString(cursor.getColumnIndex("_path"));
                    // now the input stream read from cached data
                    JceInputStream jceinputstream = new JceInputStream(cachedArray);
                    if (streamTemplate == null) {
                        streamTemplate = new ArrayList();
                        streamTemplate.add("");
                    }
                    // The cached _folders blob decodes to the member list stored last time.
                    cacheList = (ArrayList) jceinputstream.read(streamTemplate, 0, true);
                    
                    // append the folders that are not cached yet
        			base_mergedpaths.removeAll(cacheList);
        			// base_mergedpaths now holds only the newly found folders, which
        			// updateMergedAlbums and updateMergeAlbumRecord receive.
        			cacheList.addAll(base_mergedpaths);

                    cachePathBuf = new StringBuffer();

                    for (int i = 0; i < cacheList.size(); i++) {
                        cachePathBuf.append((String) cacheList.get(i));
                        cachePathBuf.append("&&");
                    }

                    // use cached old key value
                    objectPath.invalidateChild(cachedPath.hashCode());

                    Path path1 = objectPath.getChild(cachePathBuf.toString().hashCode());

                    // The combined album is found under its old key. When it is listed, it is
                    // moved to the new key and path at the same index; an unlisted one has been
                    // taken out of mergeAlbumSets and is not put back.
                    MediaSet mergeAlbumSet = (MediaSet) mergeAlbumSets.remove(cachedPath);                     
                    if (mergeAlbumSet != null) {
                        int i2 = albumSets.indexOf(mergeAlbumSet);
                        if (i2 != -1) {
                            albumSets.remove(mergeAlbumSet);
                            mergeAlbumSet.setFolderPaths(cacheList);
                            mergeAlbumSet.setMergePath(cachedPath);
                            path1.setObject(mergeAlbumSet);
                            mergeAlbumSet.setPath(path1);
                            
                            albumSets.add(i2, mergeAlbumSet);

                            mergeAlbumSets.put(cachePathBuf.toString(), mergeAlbumSet);
                            
                            if (ascanlistener != null) {
                                ascanlistener.onAlbumUpdated(cachedPath, 0L, i2, mergeAlbumSet, mergeAlbumSet);
                            }
                        }
                    } else {
                        // When no album sits under the cached key, any album whose key contains it
                        // is re-keyed instead.
                        updateMergedAlbums(basepath, cachedPath, cachePathBuf, base_mergedpaths, 
                                ascanlistener, stateShield, j);
                    }
                    // The record is re-keyed and saved in both branches; a
                    // ConcurrentModificationException still leads to this save, and any other
                    // exception is printed and skipped.
                    updateMergeAlbumRecord(basepath, base_mergedpaths, cachedPath, cacheList, 
                            cachePathBuf, ascanlistener, stateShield, j);
                }
            } catch (ConcurrentModificationException e) {
                updateMergeAlbumRecord(basepath, base_mergedpaths, cachedPath, cacheList, 
                        cachePathBuf, ascanlistener, stateShield, j);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	if(cursor != null)
            		cursor.close();
            }
        } else {
            addMergeAlbum(basepath, base_mergedpaths, ascanlistener, stateShield, j);
        }
    }
    
    /**
     * The name is the whitelist display name, or else the root's last path segment, e.g. "dcim"
     * for /sdcard/dcim.
     */
    private void addMergeAlbum(String s, ArrayList arraylist1, LocalAlbumSet$AlbumScanListener ascanlistener, int type, int j) {
        String fileName = s.substring(1 + s.lastIndexOf('/'));
        String whitelistName = WhiteListUtils.getDisplayName(s);
        insertMergeAlbum(s, arraylist1, !whitelistName.equals(WhiteListUtils.defaultName) ? whitelistName : fileName,
                ascanlistener, type, j);
    }
    
    /**
     * Creates a listed combined album for a root's members, keyed and identified by the
     * "&&"-joined member paths. Entries left under the same key are dropped first, and in mode 0
     * the record is stored with the root as _folder, which restoreMergeAlbum finds on the next
     * scan.
     */
    private void insertMergeAlbum(String s, ArrayList arraylist1, String s1, LocalAlbumSet$AlbumScanListener ascanlistener, int type, int j) {
        StringBuffer stringbuffer = new StringBuffer();
        for (String filename : (ArrayList<String>) arraylist1) {
            stringbuffer.append(filename);
            stringbuffer.append("&&");
        }
        String filepath = stringbuffer.toString();
        
        // Clearing old entries under the same key first means a repeated insert replaces the album
        // rather than leaving stale state behind.
        albumInfos.remove(filepath);
        
        mergeAlbums.remove(filepath);
		
        mergeAlbumSets.remove(filepath);
        // Example: members [/a, /b] give the key "/a&&/b&&", and its hashCode becomes the child id
        // of the album's path.
        int hashCode = filepath.hashCode();
        
        // add it to db, to make a dependency with primary album
        MediaSet mediaalbum = createCombinedAlbum(app.getDataManager(), albumType, objectPath, hashCode,
                s1,arraylist1,filepath ,false);
        
        mediaalbum.setName(s1);
        mediaalbum.setFolderPaths(arraylist1);
        mediaalbum.setMergePath(filepath);
        
        mediaalbum.getVersionFor(true, 0);
        // whitelist 1 makes isMergeAlbum true for the key, and type (0 for primary roots, 1 for
        // secondary) is stored as shielden.
        LocalAlbumSet$AlbumSetInfo albumsetinfo = new LocalAlbumSet$AlbumSetInfo(this, filepath, "", 0, 0, type, 0, 1);
        
        albumInfos.put(filepath, albumsetinfo);
        
        // The record starts with refresh flag 2, which is neither the 1 that triggers a rebuild
        // nor the 0 a rebuild leaves.
        mergeAlbums.put(filepath, createMergeAlbum(arraylist1, 0, type, s1, s1, filepath, 0, 2, System.currentTimeMillis()));
       
        mergeAlbumSets.put(filepath, mediaalbum);
        albumSets.add(mediaalbum);

        if (ascanlistener != null) {
            ascanlistener.onAlbumAdded(filepath, System.currentTimeMillis(), albumSets.size() - 1, mediaalbum);
        }            
        // With shielden 1 the rows of secondary-root merges are among those clearShieldedAlbums
        // deletes.
        if (j == 0) {
            insertFolderRecord(hashCode, s, filepath, arraylist1, s1, "", 0, type);
        }
    }
    
    /**
     * Moves the MergeAlbum from the old key s1 to the new one, so s1 must still be in mergeAlbums.
     * In mode 0 the root's whitelist row gets the new member blob and _path.
     */
    private void updateMergeAlbumRecord(String s, ArrayList arraylist1, String s1, ArrayList arraylist2, StringBuffer stringbuffer, LocalAlbumSet$AlbumScanListener ascanlistener, int type, int j) {
        MergeAlbum mergealbum = (MergeAlbum) mergeAlbums.remove(s1);
        mergealbum.setAlbums(arraylist2);
        mergealbum.setPath(stringbuffer.toString());
        mergeAlbums.put(stringbuffer.toString(), mergealbum);
        if (j == 0) {
            JceOutputStream jceoutputstream = new JceOutputStream();
            jceoutputstream.write(arraylist2, 0);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_folders", jceoutputstream.toByteArray());
            contentvalues.put("_path", stringbuffer.toString());
            contentvalues.put("_shielden", Integer.valueOf(type));
            contentvalues.put("_whitelist", Integer.valueOf(1));
            app.getContentResolver().update(AlbumProvider.getAlbumUri(), contentvalues, whitelistSelection,
                    new String[] { s, String.valueOf(1) });
        }
    }
    
    /**
     * Walks every MergeAlbum record. A record whose member, or a nested merge's member, matches a
     * folder in changedFolders gets refresh flag 1. Every record with flag 1, set now or stored
     * earlier, is rebuilt at its list index: an empty whitelist merge album is removed and
     * reported, and any other is replaced with flag 0. Folder times queued in pendingUpdates are
     * refreshed after each record.
     */
    private synchronized void refreshMergeAlbums(int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        if (ascanlistener.isCancelled()) {
            return;
        }
        emptyMergeAlbums.clear();
        // The iterator stays valid as long as no key is added or removed: setMergeAlbumDate only
        // replaces values, and empty albums are removed after the loop. Any exception ends the
        // loop, but the clean-up below still runs.
        Iterator iterator = mergeAlbums.keySet().iterator();

        try {
            while (!ascanlistener.isCancelled() && iterator.hasNext()) {
                synchronized (mergeAlbums) {
                    String path = (String) iterator.next();
                    MergeAlbum mergealbum = (MergeAlbum) mergeAlbums.get(path);

                    // Matching is by string: a changed "/sdcard/a" also matches members
                    // "/sdcard/a/b" and "/sdcard/ab".
                    if (changedFolders.size() != 0) {                    	
                        for (int k = 0; k < changedFolders.size(); k++) {
                            for (String folder : (ArrayList<String>) mergealbum.getAlbums()) {
                                if (isMergeAlbum(folder)) {
                                    for (String subFolder : (ArrayList<String>) getMergedFolders(folder)) {
                                        // For a nested merge member, a folder ending with the
                                        // changed path flags the record and queues all of that
                                        // nested album's folders.
                                        if (subFolder.endsWith((String) changedFolders.get(k))) {
                                            setMergeAlbumDate(mergealbum.getPath(), 1, j);
                                            pendingUpdates.addAll(getMergedFolders(folder));                                        
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                // Direct members match by contains and each matching member is
                                // queued on its own.
                                if (folder.contains((CharSequence) changedFolders.get(k))) {
                                    setMergeAlbumDate(mergealbum.getPath(), 1, j);
                                    pendingUpdates.add(folder);                                        
                                }
                            }
                        }
                    }
                    // the album has to be created again
                    if (mergealbum.getRefreshFlag() == 1L) {
                        // The combined album is found by the record's current merge path.
                        MediaSet mediaset = (MediaSet) mergeAlbumSets.get(mergealbum.getPath());
                        int indexOfMS = albumSets.indexOf(mediaset);

                        // An album not in albumSets is not rebuilt here.
                        if (indexOfMS == -1) {
                            // The flag stays 1, so an unlisted album is retried on the next scan,
                            // but its folders' times are refreshed now.
                            for (String currentPath : (ArrayList<String>) pendingUpdates) {
                                updateFolderModified(currentPath, j);
                            }
                            pendingUpdates.clear();
                            continue;
                        }
                        albumSets.remove(mediaset);
                        mergeAlbumSets.remove(mediaset);
                        
                        DataManager datamanager = app.getDataManager();
                        int k = (mergealbum.getPath()).hashCode();
                        String s1 = mergealbum.getName();
                        
                        MediaSet created = createCombinedAlbum(datamanager, albumType, objectPath, k, s1,
                                mergealbum.getAlbums(), mergealbum.getPath(), false);
                        
                        created.setName(s1);
                        
                        // Only whitelist merge records are dropped when empty; merge-table albums
                        // are replaced even when they have no items.
                        if (isMergeAlbum(mergealbum.getPath())) {                           
                            created.reloadVersion(false, true, i);
                            // The album is removed from the listener first, then its members' maps
                            // and rows go, and its key waits in emptyMergeAlbums for removal after
                            // the loop.
                            if (created.getMediaItemCount() == 0) {
                                if (ascanlistener != null) {
                                    ascanlistener.onAlbumRemoved(mergealbum.getPath(), indexOfMS);
                                }
                                emptyMergeAlbums.add(mergealbum.getPath());
                                removeMergeAlbum(mergealbum, j);
                            } else {
                                mergeAlbumSets.put(mergealbum.getPath(), created);
                                albumSets.add(indexOfMS, created);
                                if (ascanlistener != null) {                                	
                                    ascanlistener.onAlbumUpdated(mergealbum.getPath(), System.currentTimeMillis(),
                                           indexOfMS, mediaset, created);                                	
                                }

                                setMergeAlbumDate(mergealbum.getPath(), 0, j);
                            }
                        } else {
                            // Merge-table albums are rebuilt without a reload, and their flag is
                            // reset to 0.
                            mergeAlbumSets.put(mergealbum.getPath(), created);
                            albumSets.add(indexOfMS, created);                         
                            if (ascanlistener != null) {
                                ascanlistener.onAlbumUpdated(mergealbum.getPath(), System.currentTimeMillis(),
                                        indexOfMS, mediaset, created);                                
                            }

                            setMergeAlbumDate(mergealbum.getPath(), 0, j);
                        }
                    }
                    
                    // pendingUpdates is emptied after every record, so each record's changed
                    // folders are stamped before the next one is checked.
                    for (String currentPath : (ArrayList<String>) pendingUpdates) {
                        updateFolderModified(currentPath, j);
                    }
                    pendingUpdates.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deferred removal of the records whose album was empty.
        for (String s : (ArrayList<String>) emptyMergeAlbums) {
            mergeAlbums.remove(s);
        }
        emptyMergeAlbums.clear();
        changedFolders.clear();
    }

    /**
     * The flag is kept in the record and, in mode 0, in the merge table's _date_modified column,
     * which loadMergeAlbumsFromCursor reads back. Nothing is written when the flag already has the
     * value i.
     */
    private synchronized void setMergeAlbumDate(String s, int i, int j) {
        MergeAlbum mergealbum = (MergeAlbum) mergeAlbums.get(s);
        if (mergealbum.getRefreshFlag() != i) {
            mergealbum.setRefreshFlag((long) i);
            mergeAlbums.put(s, mergealbum);
            if (j == 0) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_date_modified", Integer.valueOf(i));
                app.getContentResolver().update(AlbumProvider.getMergeUri(), contentvalues, "_path=?",
                        new String[] { s });
            }
        }
    }

    /**
     * Builds combined albums from merge-table rows, whose _folder blob is the member list. Nested
     * merge paths are expanded through isMergeAlbum and getMergedFolders, so the album-table
     * records must be loaded first, as reloadAlbums does. These infos have whitelist 0, so
     * isMergeAlbum is false and getNonMergedAlbum returns the album.
     */
    private void loadMergeAlbumsFromCursor(Cursor cursor, boolean the_switch, int the_type, LocalAlbumSet$ReasurmAlbumScanListener reasurmalbumscanlistener) {
        int i = cursor.getColumnIndex("_folder");
        int j = cursor.getColumnIndex("_folder_id");
        int k = cursor.getColumnIndex("_name");
        int l = cursor.getColumnIndex("_appinfo");
        int i1 = cursor.getColumnIndex("_date_added");
        int j1 = cursor.getColumnIndex("_date_modified");
        // 0 stands for a column that could not be resolved
        int hiddenIndex = 0;
        int k1 = 0;
        int shieldenIndex = 0;

        // As in loadAlbumsFromCursor, the first missing column leaves its index and the later ones
        // at 0, so those flags read as 0.
        try {
            k1 = cursor.getColumnIndexOrThrow("_path");
            hiddenIndex = cursor.getColumnIndexOrThrow("_hidden");
            shieldenIndex = cursor.getColumnIndexOrThrow("_shielden");
        } catch (Exception exception) {
        }
        DataManager dataManager = app.getDataManager();
        if (cursor.moveToFirst()) {

            do {
            	if (reasurmalbumscanlistener != null && reasurmalbumscanlistener.shouldContinue() == false) {
                    cursor.moveToLast();
                    return;
                }
                int hidden = 0;
                int shielden = 0;
                if (hiddenIndex != 0) {
                    hidden = cursor.getInt(hiddenIndex);
                }
                if (shieldenIndex != 0) {
                    shielden = cursor.getInt(shieldenIndex);
                }

                int k3i = cursor.getInt(j);

                byte buff[] = cursor.getBlob(i);
                String s = cursor.getString(k);
                String s1 = cursor.getString(l);
                String s2 = cursor.getString(k1);
                long albumAddTime = cursor.getLong(i1);
                JceInputStream jceinputstream = new JceInputStream(buff);
                if (streamTemplate == null) {
                    streamTemplate = new ArrayList();
                    streamTemplate.add("");
                }
                ArrayList baseAlbumPaths = new ArrayList();

                // use arrayList type instead of array type
                ArrayList baseAlbumNames = (ArrayList) jceinputstream.read(streamTemplate, 0, true);

                // Example: members ["/x", "/a&&/b&&"], where the second is a whitelist merge key,
                // give the album folders ["/x", "/a", "/b"], while the MergeAlbum keeps the
                // two-entry list.
                for (int i2d = 0; i2d < baseAlbumNames.size(); i2d++) {
                    if (isMergeAlbum((String) baseAlbumNames.get(i2d))) {
                        baseAlbumPaths.addAll(getMergedFolders((String) baseAlbumNames.get(i2d)));
                    } else {
                        baseAlbumPaths.add(baseAlbumNames.get(i2d));
                    }
                }

                // The info gets merge 1 and whitelist 0; setHidden therefore writes these albums
                // to the merge table.
                LocalAlbumSet$AlbumSetInfo albumsetinfo = new LocalAlbumSet$AlbumSetInfo(this, s2, s1, hidden, 1, shielden, 0, 0);
                albumInfos.put(s2, albumsetinfo);

                // The _date_modified column holds the refresh flag.
                mergeAlbums.put(s2,
                        createMergeAlbum(baseAlbumNames, hidden, shielden, s, s1, s2, 1, cursor.getInt(j1), albumAddTime));
                MediaSet mediaSet = createCombinedAlbum(dataManager, albumType, objectPath, k3i, s,
                        baseAlbumPaths, s2, false);
                mediaSet.setName(s);
                mediaSet.setFolderPaths(baseAlbumPaths);
                mediaSet.setMergePath(s2);

                if (the_type != 0 || mediaSet.getMediaItemCount() == 0) {
                    mediaSet.reloadVersion(false, true, the_type);
                }

                mergeAlbumSets.put(s2, mediaSet);
                // Albums that are not hidden, or every album when the_switch is off, are listed;
                // with the_type nonzero an album with no items drops its MergeAlbum record instead
                // and stays only in mergeAlbumSets.
                if (hidden == 0 || !the_switch) {
                    // The path's folder path is the row's _path, which createCombinedAlbum set, so
                    // this removes the record stored a few lines up.
                    if (the_type != 0 && mediaSet.getMediaItemCount() <= 0) {
                    	this.mergeAlbums.remove(mediaSet.getPath().getFolderPath());
                    } else if (k3i == MediaSetUtils.primaryBucketId) {
                        albumSets.add(0, mediaSet);
                        if(reasurmalbumscanlistener != null)
                            reasurmalbumscanlistener.onAlbumLoaded(s2, System.currentTimeMillis(), 0, mediaSet);                            
                    } else if (k3i == MediaSetUtils.secondaryBucketId) {
                        albumSets.add(0, mediaSet);
                        if(reasurmalbumscanlistener != null)
                            reasurmalbumscanlistener.onAlbumLoaded(s2, System.currentTimeMillis(), 0, mediaSet);                            
                    } else {
                        albumSets.add(mediaSet);
                        if(reasurmalbumscanlistener != null){
							reasurmalbumscanlistener.onAlbumLoaded(s2,
                        		System.currentTimeMillis(), albumSets.size() - 1, mediaSet);
                        }                          
                    }
                }
                // Hidden albums go into hiddenAlbums when the_type is 0 or when they have items,
                // whether or not they were also listed.
                if (hidden == 1 && (the_type == 0 || mediaSet.getTotalMediaItemCount() > 0)) {
                    hiddenAlbums.put(s2, mediaSet);
                }
            } while (cursor.moveToNext());
        }
    }
    
    /**
     * Returns true when s starts with any excluded path lowercased. Example: an excluded
     * "/mnt/ext" excludes "/mnt/ext/dcim" and also "/mnt/extra". excludedPaths must already be set
     * by scanAllSources.
     */
    private boolean isExcludedPath(String s) {
        boolean flag;
        Iterator iterator = excludedPaths.iterator();
        do {
            if (!iterator.hasNext()) {
                flag = false;
            } else {
                String s1 = (String) iterator.next();
                // s is already lowercased by its callers, so only the excluded path needs
                // lowering.
                if (!s.startsWith(s1.toLowerCase()))
                    continue;
                flag = true;
            }
            return flag;
        } while (true);
    }
    
    /**
     * Fixed folders are scanned with flag false, so they are lowercased and tested against
     * excludedPaths.
     */
    private void scanFixedFolders(DataManager datamanager, boolean flag, int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        int length = FolderListManager.fixedFolders.length;
        for (int k = 0; k < length; k++) {
            File file = new File(FolderListManager.fixedFolders[k]);
            scanFolderTree(datamanager, flag, FolderListManager.fixedFolders[k], file.lastModified(), i, false, ascanlistener, j);
        }
    }
    
    /**
     * A null album or a path with no folder path gives false.
     */
    private boolean isHiddenFolder(MediaSet mediaset) {
        boolean flag = false;
        if (mediaset != null) {
            String s = mediaset.getPath().getFolderPath();
            if(s == null)
            	return flag;
            String as[] = s.split("/");
            if (as.length > 0) {
                StringBuilder stringbuilder = new StringBuilder(s);
                stringbuilder.append("/");
                stringbuilder.append(".h");
                File file = new File(stringbuilder.toString());
                if (file.exists() && file.isFile())
                    flag = true;
                else
                    flag = false;
            }
        }
        return flag;
    }
    
    /**
     * Each primary root is walked by scanFolder. Its media folders become members of one merge
     * album with stateShield 0, and rows for folders new to the provider are bulk-inserted once
     * per root. The shared row list is cleared between roots so no row is inserted twice.
     */
    private void scanPrimaryFolders(DataManager datamanager, boolean flag, int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        int k = 0;
        ArrayList arraylist2;
        arraylist2 = new ArrayList();

        do {
            if (k >= FolderListManager.primaryFolders.length) {
                return;
            }
            ArrayList arraylist = new ArrayList();
            File file = new File(FolderListManager.primaryFolders[k]);
            scanFolder(datamanager, flag, FolderListManager.primaryFolders[k], file.lastModified(), i, arraylist, ascanlistener, j,
                    arraylist2);
            // Roots without any media subfolder get no merge album.
            if (arraylist.size() > 0) {
                restoreMergeAlbum(FolderListManager.primaryFolders[k], arraylist, ascanlistener, 0, j);
            }
            // The rows are inserted after restoreMergeAlbum so the root's merge record is handled
            // first; an empty list does nothing.
            bulkInsertAlbums(arraylist2);
            arraylist2.clear();
            arraylist.clear();
            k++;
        } while (true);
    }
    
    /**
     * One ContentValues per GeneralAlbum, in list order, sent in a single bulkInsert; an empty
     * list returns before querying anything.
     */
    private synchronized void bulkInsertAlbums(ArrayList arraylist1) {
        ContentValues acontentvalues[];
        if (arraylist1.size() == 0) {
            return;
        }
        acontentvalues = new ContentValues[arraylist1.size()];
        int i = 0;
        GeneralAlbum ga;
        for(Iterator iterator = arraylist1.iterator(); iterator.hasNext(); i++){
        	ga = (GeneralAlbum) iterator.next();
        	ContentValues contentvalues = new ContentValues();
            contentvalues.put("_folder", ga.getFolder());
            contentvalues.put("_folder_id", Integer.valueOf(ga.getFolderId()));
            contentvalues.put("_file_name", ga.getFileName());
            contentvalues.put("_name",  ga.getName());
            contentvalues.put("_date_added", Long.valueOf(ga.getDateAdded()));
            contentvalues.put("_date_modified", Long.valueOf(ga.getDateModified()));
            contentvalues.put("_hidden",  Integer.valueOf(ga.getHidden()));
            contentvalues.put("_shielden",   Integer.valueOf(ga.getShielden()));
            contentvalues.put("_merge",   Integer.valueOf(ga.getMerge()));
            contentvalues.put("_custom",   Integer.valueOf(ga.getCustom()));
            contentvalues.put("_whitelist",    Integer.valueOf(ga.getWhitelist()));
            acontentvalues[i] = contentvalues;
        }

        resolver.bulkInsert(AlbumProvider.getAlbumUri(), acontentvalues);
        System.currentTimeMillis();
    }
    
    /**
     * Rows come sorted by _date_added ASC, so appended albums follow the order their rows were
     * added. An exception is printed and leaves whatever had been loaded before it.
     */
    private void loadAlbumsFromDb(boolean flag, int j, LocalAlbumSet$ReasurmAlbumScanListener reasurmalbumscanlistener) {
        Cursor cursor = app.getContentResolver().query(AlbumProvider.getAlbumUri(), algumSetProjection, 
                null, null, "_date_added ASC");

        if (cursor == null)
            return;

        try {
            // An empty table leaves the maps empty, and the cursor is still closed by finally.
            if (cursor.getCount() == 0) {
                return;
            }
            loadAlbumsFromCursor(cursor, flag, j, reasurmalbumscanlistener);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Same as loadAlbumsFromDb, for the merge table with its own projection.
     */
    private void loadMergeAlbumsFromDb(boolean flag, int j, LocalAlbumSet$ReasurmAlbumScanListener reasurmalbumscanlistener) {
        Cursor cursor = null;
        cursor = app.getContentResolver().query(AlbumProvider.getMergeUri(), albumInfoProjection, 
                null, null, "_date_added ASC");

        if (cursor == null)
            return;

        try {
            if (cursor.getCount() == 0) {
                return;
            }
            loadMergeAlbumsFromCursor(cursor, flag, j, reasurmalbumscanlistener);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
            cursor.close();
        }
    }
    
    /**
     * Same walk as scanPrimaryFolders over the secondary roots, with stateShield 1, so these merge
     * records are stored as shielded.
     */
    private void scanSecondaryFolders(DataManager datamanager, boolean flag, int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {
        int k = 0;
        ArrayList arraylist2 = new ArrayList();
        do {
            if (k >= FolderListManager.secondaryFolders.length) {
                return;
            }
            ArrayList arraylist = new ArrayList();
            File file = new File(FolderListManager.secondaryFolders[k]);
            scanFolder(datamanager, flag, FolderListManager.secondaryFolders[k], file.lastModified(), i, arraylist, ascanlistener, j,arraylist2);
            // stateShield 1 also reaches updateMergedAlbums and updateMergeAlbumRecord as the
            // stored _shielden.
            if (arraylist.size() > 0) {
                restoreMergeAlbum(FolderListManager.secondaryFolders[k], arraylist, ascanlistener, 1, j);
            }
            bulkInsertAlbums(arraylist2);
            arraylist2.clear();
            arraylist.clear();
            k++;
        } while (true);

    }
    
    /**
     * The default folder is scanned as a tree of its own, with flag false.
     */
    private void scanDefaultFolder(DataManager datamanager,
            boolean flag, int i, LocalAlbumSet$AlbumScanListener ascanlistener, int j) {

        File file = new File(FolderListManager.defaultFolder); 
        scanFolderTree(datamanager, flag, FolderListManager.defaultFolder, file.lastModified(), i,
                false, ascanlistener, j);
    }
    
    /**
     * Scan order: fixed, primary, secondary (skipped in reader mode), default, then mounted roots.
     * Folders found by an earlier pass are already in folderModifiedTimes, so a later pass only
     * descends through them.
     */
    private synchronized void scanAllSources(LocalAlbumSet$AlbumScanListener ascanlistener, int i) {
        DataManager datamanager = app.getDataManager();
        boolean hideTag = isHideTagEnabled();
        Dev_MountInfo mountInfo = Dev_MountInfo.getInstance(app.getAndroidContext());
        mountedPaths = mountInfo.getMountedPaths();
        excludedPaths = mountInfo.getExcludedPaths();
        // The default folder is taken out of both lists so it is neither scanned again as a
        // mounted root nor excluded from its own pass.
        mountedPaths.remove(FolderListManager.defaultFolder);
        excludedPaths.remove(FolderListManager.defaultFolder);
        scanFixedFolders(datamanager, hideTag, albumType, ascanlistener, i);
        scanPrimaryFolders(datamanager, hideTag, albumType, ascanlistener, i);
        if (!Gallery.readerMode) {
            scanSecondaryFolders(datamanager, hideTag, albumType, ascanlistener, i);
        }
        scanDefaultFolder(datamanager, hideTag, albumType, ascanlistener, i);
        scanMountedFolders(datamanager, hideTag, albumType, ascanlistener, i);
    }
    
    /**
     * Collects the members of every merge-table row with _shielden 1. With flag true, provider
     * rows of members no longer shielded get _merge 0; with flag false, members not found shielded
     * in the last scan and with merge 1 in memory get setMerge(0). Any exception ends the method
     * silently.
     */
    private void clearHiddenFlags(boolean flag) {
        ArrayList arraylist = new ArrayList();
        Cursor cursor = app.getContentResolver().query(
                AlbumProvider.getMergeUri(), new String[] { "_folder" },
                "_shielden=1", null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    byte buff[] = cursor.getBlob(cursor.getColumnIndex("_folder"));
                    JceInputStream jceinputstream = new JceInputStream(buff);
                    if (streamTemplate == null) {
                        streamTemplate = new ArrayList();
                        streamTemplate.add("");
                    }
                    ArrayList arraylist1 = (ArrayList) jceinputstream.read(streamTemplate, 0, true);
                    arraylist.addAll(arraylist1);
                } while (cursor.moveToNext());
            }
            // Only the provider is changed here, because reloadAlbums clears and reloads the maps
            // right after.
            if (flag) {
                for (String s : (ArrayList<String>) arraylist) {
                    if (FolderListManager.isShieldedFolder(s))
                        continue;
                    ContentValues values = new ContentValues();
                    values.put("_merge", Integer.valueOf(0));
                    resolver.update(AlbumProvider.getAlbumUri(), values,
                         "_folder=?", new String[] { s });
                }

            } else {
                // flaggedFolders holds the folders found shielded during scans, so those keep
                // their merge flag.
                for (String s1d : (ArrayList<String>) arraylist) { 
                    if (flaggedFolders.contains(s1d))
                        continue;
                	LocalAlbumSet$AlbumSetInfo albumsetinfo = (LocalAlbumSet$AlbumSetInfo) albumInfos.get(s1d);
                    if (albumsetinfo == null || albumsetinfo.merge != 1){
                        continue;
                    }
                    albumsetinfo.setMerge(0);
                }
            }
        } catch (Exception e) {
            // The cursor is still closed by finally.
            return;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    public int indexOf(MediaSet mediaset) {
        return albumSets.indexOf(mediaset);
    }
    
    /**
     * The flag is ignored; the count is always the list size.
     */
    @Override
    public int getSubMediaSetCount(boolean flag) {
        return albumSets.size();
    }

    @Override
    public MediaSet getSubMediaSet(int i, boolean flag) {
        return (MediaSet) albumSets.get(i);
    }

    /**
     * Returns the list itself, so later changes to it are seen by the caller and by this set.
     */
    @Override
    public ArrayList getSubMediaSets() {
        return albumSets;
    }

    /**
     * Returns one FolderData per member of the merge record stored under the path's folder path,
     * or an empty list when there is none. Bucket members are labelled sdpath or outcardpath;
     * others get their whitelist name or last path segment with any "&&" removed.
     */
    @Override
    public List getFolderDataByPath(String sdpath, String outcardpath, Path path) {
        List folderlist = new ArrayList();
        MergeAlbum mergealbum = (MergeAlbum) mergeAlbums.get(path.getFolderPath());
        if (mergealbum != null) {
            ArrayList arraylist = mergealbum.getAlbums();
            for (int i = 0; i < arraylist.size(); i++) {
                String s3 = (String) arraylist.get(i);
                int j = s3.hashCode();
                Path path1 = objectPath.getChild(j);
                FolderData  parm = null;
                // The member's path is this set's child for the member's hashCode, the id scanned
                // folders get.
                if (MediaSetUtils.isPrimaryPath(path1)) {
                    parm = new FolderData(sdpath, s3, 0);
                } else if (MediaSetUtils.isSecondaryPath(path1)) {
                    parm = new FolderData(outcardpath, s3, 0);
                } else {
                    String s = s3.substring(1 + s3.lastIndexOf('/'));
                    String whitelistName = WhiteListUtils.getDisplayName(s3);
                    if (!whitelistName.equals(WhiteListUtils.defaultName)) {
                        s = whitelistName;
                    }
                    
                    String s2d = s.replaceAll("&&", "");
                    
                    parm = new FolderData(s2d, s3, 0);
                }
                
                folderlist.add(parm);
            }

        }
        return folderlist;
    }
    
    /**
     * One FolderData per listed album except the one whose folder path equals currentPath,
     * ignoring case; bucket albums are labelled sdpath or outcardpath and others by their name.
     */
    @Override
    public List getFolderDataList(String sdpath, String outcardpath,
            String currentPath) {
        ArrayList arraylist = getSubMediaSets();
        List folderlist = new ArrayList();
        int k = arraylist.size();
        for (int i = 0; i < k; i++) {
            String s = null;
            MediaSet mediaset = (MediaSet) arraylist.get(i);
            if (mediaset instanceof LocalGeneralAlbum) {
                s = ((LocalGeneralAlbum) mediaset).getFolderPath();
            } else {
                s = mediaset.getPath().getFolderPath();
            }
            if (!s.equalsIgnoreCase(currentPath)) {
                Object parm = null;
                if (MediaSetUtils.isPrimaryPath(mediaset.getPath())) {
                    parm = new FolderData(sdpath, s, mediaset.getSubMediaSetCount());
                } else if (MediaSetUtils.isSecondaryPath(mediaset.getPath())) {
                    parm = new FolderData(outcardpath, s, mediaset.getSubMediaSetCount());
                } else {
                    parm = new FolderData(mediaset.getName(), s, mediaset.getSubMediaSetCount());
                }
                folderlist.add(parm);
            }
        }

        return folderlist;
    }
    
    /**
     * Writes a merge-table row: _folder holds the encoded member list and _date_modified holds
     * refresh flag 0.
     */
    public void insertAlbumRecord(int i, String filepath, ArrayList arraylist1, String s1, String s2, int j, int k) {
        ContentValues contentvalues = new ContentValues();
        JceOutputStream jceoutputstream = new JceOutputStream();
        jceoutputstream.write(arraylist1, 0);
        contentvalues.put("_folder", jceoutputstream.toByteArray());
        contentvalues.put("_folder_id", Integer.valueOf(i));
        contentvalues.put("_name", s1);
        contentvalues.put("_appinfo", s2);
        contentvalues.put("_date_added", Long.valueOf(System.currentTimeMillis()));
        contentvalues.put("_date_modified", Integer.valueOf(0));
        contentvalues.put("_path", filepath);
        contentvalues.put("_hidden", Integer.valueOf(j));
        contentvalues.put("_shielden", Integer.valueOf(k));
        app.getContentResolver().insert(AlbumProvider.getMergeUri(), contentvalues);

    }
    
    /**
     * Writes a whitelist merge record to the album table: _folder is the scan root, _folders the
     * encoded members and _whitelist 1, which routes the row to the merge branch of
     * loadAlbumsFromCursor.
     */
    public void insertFolderRecord(int i, String s, String filepath, ArrayList arraylist1, String s1, String s2, int j, int stateShield) {
        ContentValues contentvalues = new ContentValues();
        JceOutputStream jceoutputstream = new JceOutputStream();
        jceoutputstream.write(arraylist1, 0);
        contentvalues.put("_folder", s);
        contentvalues.put("_folders", jceoutputstream.toByteArray());
        contentvalues.put("_folder_id", Integer.valueOf(i));
        contentvalues.put("_name", s1);
        contentvalues.put("_date_added", Long.valueOf(System.currentTimeMillis()));
        contentvalues.put("_date_modified", Integer.valueOf(0));
        contentvalues.put("_path", filepath);
        contentvalues.put("_hidden", Integer.valueOf(j));
        contentvalues.put("_shielden", Integer.valueOf(stateShield));
        contentvalues.put("_merge", Integer.valueOf(0));
        contentvalues.put("_whitelist", Integer.valueOf(1));
        app.getContentResolver().insert(AlbumProvider.getAlbumUri(), contentvalues);

    }
    
    /**
     * i is the mode: 0 and 1 first recheck known folders and merge albums, any other value only
     * looks for new folders, and only 0 writes to the provider. onScanFinished is called even
     * after a cancel, since each step returns early on its own.
     */
    public void scanAlbums(LocalAlbumSet$AlbumScanListener ascanlistener, int i) {
        // refreshMergeAlbums must follow refreshFolders, because it reads the changedFolders that
        // refreshFolders fills.
        if (i == 0 || i == 1) {
            GalleryUtils.prepareScan();
            refreshFolders(albumType, ascanlistener, i);
            refreshMergeAlbums(albumType, ascanlistener, i);
        }

        scanAllSources(ascanlistener, i);
        
        // The listener passed here is dereferenced unconditionally at several points, so it must
        // not be null.
        ascanlistener.onScanFinished();
    }
    
    /**
     * i selects the flag, 0 for hidden and 1 for merge, and j is its new value; an unknown path is
     * ignored, and other values of i change nothing.
     */
    public void setAlbumFlag(String s, int i, int j) {
        LocalAlbumSet$AlbumSetInfo albumsetinfo = (LocalAlbumSet$AlbumSetInfo) albumInfos.get(s);
        if (albumsetinfo == null) {
            return;
        }
        switch (i) {
        case 0:
            albumsetinfo.setHidden(j);
            break;

        case 1:
            albumsetinfo.setMerge(j);
            break;
        }
        
        // The record is put back under the same key; setHidden and setMerge already changed the
        // object held there.
        albumInfos.remove(s);
        albumInfos.put(s, albumsetinfo);
    }
    
    /**
     * Drops the album from the list and from the merge maps and deletes its merge-table row;
     * folderAlbums and member rows are left as they are.
     */
    public void deleteAlbum(String filepath, MediaSet m) {
        albumSets.remove(m);
        mergeAlbumSets.remove(filepath);
        mergeAlbums.remove(filepath);
        albumInfos.remove(filepath);
        hiddenAlbums.remove(filepath);
        
        app.getContentResolver().delete(AlbumProvider.getMergeUri(),
                "_path=?", new String[]{filepath});

    }
    
    /**
     * In reader mode, shielded rows are deleted before anything is read. The album table is loaded
     * before the merge table so nested merge keys resolve during the second load. hideTag is
     * passed on as the_switch and j as the_type.
     */
    public synchronized void reloadAlbums(boolean hideTag, int j, LocalAlbumSet$ReasurmAlbumScanListener reasurmalbumscanlistener) {
        if (Gallery.readerMode) {           
            clearShieldedAlbums(true);
        }
        // All seven maps and the list are emptied, so the listener's positions start again from 0.
        folderModifiedTimes.clear();
        albumSets.clear();
        folderAlbums.clear();
        albumInfos.clear();
        mergeAlbums.clear();
        mergeAlbumSets.clear();
        hiddenAlbums.clear();
        loadAlbumsFromDb(hideTag, j, reasurmalbumscanlistener);
        loadMergeAlbumsFromDb(hideTag, j, reasurmalbumscanlistener);
    }
    
    /**
     * True when the folder holds a regular file named ".f".
     */
    @Override
    public boolean isRegularFile(String s1) {
        StringBuffer sdcardpath = new StringBuffer(s1);
        sdcardpath.append("/").append(".f");
        File file = new File(
                sdcardpath.toString());
        boolean flag;
        if (file.isFile() && file.exists())
            flag = true;
        else
            flag = false;
        return flag;
    }
    
    @Override
    public int getSubMediaSetCount() {
        return albumSets.size();
    }
    
    /**
     * The new name is set in memory, then written to the merge table for merge-table albums, or to
     * the album table by _path for whitelist merge records and by _folder for plain folders.
     */
    public void renameAlbum(String newAlbumName, MediaSet mediaSet) {
        String setPath = mediaSet.getPath().getFolderPath();
        mediaSet.setName(newAlbumName);
        boolean isLocalMergedAlbum = getNonMergedAlbum(setPath) == null? false : true;
        
        ContentValues values = new ContentValues();
          if (isLocalMergedAlbum) {          
              values.put("_name", newAlbumName);            
              app.getContentResolver().update(AlbumProvider.getMergeUri(), values, 
                      "_path=?" , new String[]{setPath});      
          } else {   
              values.put("_name", newAlbumName);
              String sel = isMergeAlbum(setPath) ? "_path=?" : "_folder=?";
              app.getContentResolver().update(AlbumProvider.getAlbumUri(), values, 
                      sel , new String[]{setPath});  
          } 
             
    }
    
    /**
     * Returns the argument unchanged.
     */
    @Override
    public boolean isAvailable(boolean flag) {
        return flag;
    }
    
    @Override
    public String getName() {
        return albumSetName;
    }
    
    /**
     * Deletes shielded album-table rows, lets clearHiddenFlags read the shielded merge-table rows,
     * and only then deletes those rows, since deleting them first would leave nothing to read.
     */
    public void clearShieldedAlbums(boolean flag) {
		    resolver.delete(AlbumProvider.getAlbumUri(),
				   "_shielden=1", null); 
		    
			clearHiddenFlags(flag);
            
			resolver.delete(
					AlbumProvider.getMergeUri(),
					"_shielden=1" , 
					null);
    }
    
    @Override
    public String getBasePath() {
        return null;
    }
    
    /**
     * Removes the folder album from memory only and returns its old index, or -1 when the path has
     * no folder album.
     */
    public int removeAlbumByPath(String filepath) {
        int index = -1;
        MediaSet mediaset = (MediaSet) folderAlbums
                .get(filepath);
        if (mediaset != null) {
            index = albumSets
                    .indexOf(mediaset);
            folderAlbums.remove(filepath);
            albumSets.remove(mediaset);
        }

        return index;
    }
    
    /**
     * -1 when the path has no folder album, or when that album is not listed.
     */
    public int indexOfFolder(String basepath) {
        MediaSet mediaFolderSet = null;
        if (folderAlbums.containsKey(basepath)) {
            mediaFolderSet = (MediaSet) folderAlbums.get(basepath);
            return albumSets.indexOf(mediaFolderSet);
        }
        return -1;
    }
    
    /**
     * An unknown path gets a fresh all-zero record that is not stored, so setting flags on it
     * changes no map entry.
     */
    public LocalAlbumSet$AlbumSetInfo getAlbumInfo(String basePath) {
       
        if (albumInfos.containsKey(basePath)) {
            return (LocalAlbumSet$AlbumSetInfo) albumInfos.get(basePath);
        }
        
        return new LocalAlbumSet$AlbumSetInfo(this, basePath, "", 0, 0, 0,0, 0);
    }
    
    /**
     * Returns the combined album only when its info exists and is not a whitelist record, i.e. an
     * album loaded from the merge table.
     */
    public MediaSet getNonMergedAlbum(String s) {
        MediaSet mediaset = (MediaSet) mergeAlbumSets.get(s);
        if (mediaset != null) {
            if (albumInfos.get(s) != null) {
                if (((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).getWhitelist() == 1) {
                    mediaset = null;
                }
            } else {
                mediaset = null;
            }
        }
        return mediaset;
    }
    
    /**
     * True only for paths whose info has whitelist 1, i.e. merge records created by
     * insertMergeAlbum or loaded from album-table rows with _whitelist 1.
     */
    public boolean isMergeAlbum(String s) {
        if (albumInfos.get(s) != null) {
            if (((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).getWhitelist() == 1)
                return true;
        }
        return false;
    }
    
    /**
     * One new version number per invalidate; later calls return the same id.
     */
    @Override
    public long getDataVersion() {
        if(needsReload){
            id = nextVersionNumber();
            needsReload = false;
        }
        return id;
    }
    
    /**
     * Counterpart of getNonMergedAlbum: returns the combined album only when its info is a
     * whitelist record.
     */
    public MediaSet getMergedAlbum(String s) {
        MediaSet mediaset = null;
        if (mergeAlbumSets.get(s) != null) {
            mediaset = (MediaSet) mergeAlbumSets.get(s);
            if (albumInfos.get(s) != null
                    && ((LocalAlbumSet$AlbumSetInfo) albumInfos.get(s)).getWhitelist() == 1) {
                mediaset = mediaset;
            } else {
                mediaset = null;
            }
        }
        return mediaset;
    }
    
    /**
     * A path with no record gets a new empty list.
     */
    public ArrayList getMergedFolders(String s) {
        return mergeAlbums.get(s) == null ? new ArrayList()
                : ((MergeAlbum) mergeAlbums.get(s)).getAlbums();
    }
    
    /**
     * Returns the live map, not a snapshot.
     */
    @Override
    public HashMap getCachedFolderTimes() {
        return folderModifiedTimes;
    }
    
    /**
     * A plain folder loses its maps, list entry and _folder row. A whitelist merge record loses
     * its combined album, record and _path row, and then each member loses its maps, list entry
     * and row.
     */
    public synchronized void removeFolderAlbum(String filepath) {
        //remove album set and merge album set
        if (!isMergeAlbum(filepath)) {
            folderModifiedTimes.remove(filepath);
            albumInfos.remove(filepath);
            hiddenAlbums.remove(filepath);
            MediaSet mediaset = (MediaSet) folderAlbums
                    .remove(filepath);
            albumSets.remove(mediaset);
            resolver.delete(AlbumProvider.getAlbumUri(), "_folder=?", new String[] { filepath });
        }else {
            // The member list is read before the record is removed, because getMergedFolders looks
            // it up in mergeAlbums.
            ArrayList folders = getMergedFolders(filepath);
            MediaSet mediaset = null;
            mediaset =(MediaSet)mergeAlbumSets.remove(filepath);
            albumSets.remove(mediaset);
            mergeAlbums.remove(filepath);
            albumInfos.remove(filepath);
            mergeAlbumSets.remove(filepath);
            hiddenAlbums.remove(filepath);		
            
            resolver.delete(AlbumProvider.getAlbumUri(),
                    "_path=?", new String[] { filepath });
            
            for (int i = 0; i < folders.size(); i++) {
                String folder = (String) folders.get(i);

                folderModifiedTimes.remove(folder);
                albumInfos.remove(folder);
                mediaset = (MediaSet) folderAlbums.remove(folder);
                albumSets.remove(mediaset);
                
                resolver.delete(AlbumProvider.getAlbumUri(), "_folder=?", new String[] { folder });
                
            }
            
        }        
    } 
    
    /**
     * Adds a lowercased, existing directory as a custom album at the end of the list. custom 1
     * keeps it through refreshFolders when empty, and lets loadAlbumsFromCursor list it empty when
     * the_type is 0. No listener is told.
     */
    public void addFolder(String s) {
    	long  l1;
    	String displayname;
    	int k;
    	// Lowercasing matches the keys scans use, so a later scan sees the folder as already
    	// known.
    	s = s.toLowerCase();
        File file = new File(s);
        if (!file.exists())
            return;
        if (!file.isDirectory())
            return;
        l1 = file.lastModified();
        folderModifiedTimes.put(s, Long.valueOf(l1));
        k =s.hashCode();
        displayname = file.getName();
        MediaSet albumSet = createAlbum(app.getDataManager(), k, displayname, s, l1, isHideTagEnabled());
        
        // The info record has custom 1, and its hidden, merge and whitelist values are 0.
        albumInfos.put(s, new LocalAlbumSet$AlbumSetInfo(this, s, "", 0, 0, 0, 1, 0));
        folderAlbums.put(s, albumSet);
        albumSets.add(albumSet);
        
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_folder", s);
        contentvalues.put("_folder_id", Integer.valueOf(k));
        contentvalues.put("_file_name", displayname);
        contentvalues.put("_name", displayname);
        contentvalues.put("_date_added", Long.valueOf(System.currentTimeMillis()));
        contentvalues.put("_date_modified", Long.valueOf(l1));
        contentvalues.put("_hidden", Integer.valueOf(0));
        contentvalues.put("_merge", Integer.valueOf(0));
        contentvalues.put("_custom", Integer.valueOf(1));
        contentvalues.put("_whitelist", Integer.valueOf(0));
        // A row is inserted only when none exists for the folder, or when the query returns no
        // cursor or throws; an existing row is left unchanged.
        Cursor cursor = resolver.query(AlbumProvider.getAlbumUri(), new String[] { "_folder" }, "_folder=?", new String[] { s }, null);
        try
        {
            if (cursor == null)
            {
                resolver.insert(AlbumProvider.getAlbumUri(), contentvalues);
            } else
            {
                if (!cursor.moveToNext()) {   
                	resolver.insert(AlbumProvider.getAlbumUri(), contentvalues);
                } 
            }
        }
        catch (Exception exception)
        {
            resolver.insert(AlbumProvider.getAlbumUri(), contentvalues);
        } finally {
                if (cursor != null)
                    cursor.close();
        }
    }

    /**
     * Returns a mergeAlbums key containing str, or null. HashMap order decides which key comes
     * first when several match.
     */
    public String findAlbumContaining(String str) {
        Iterator iterator = mergeAlbums.keySet().iterator();
        String s = null;
        do {
            if (!iterator.hasNext())
                break;
            else
                s = (String) iterator.next();
            if (s.indexOf(str) != -1)
                break;
            s = null;
        } while (true);
        return s;
    }


    /**
     * A new list of the hidden albums' MediaSets, in map order.
     */
    public ArrayList getHiddenAlbums() {
        ArrayList list = new ArrayList();
        Iterator iterator = hiddenAlbums.keySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            String s = (String) iterator.next();
            list.add(hiddenAlbums.get(s));
        } while (true);
        return list;
    }
    
    /**
     * Only marks the set; the version changes on the next getDataVersion.
     */
    @Override
    public void invalidate() {
        needsReload = true;
    }
}
