/*
 * Presents one shared network album as a set of photo clusters read from a content provider.
 * loadGroups queries the action rows whose album_uid is this album's id, newest first. For each
 * action row, queryItems fetches its photo rows by action_uid and wraps them as NetImage items;
 * actions without photos are dropped, and a repeated uid is kept once. loadAlbums turns each group
 * into a ClusterAlbum child, which getItems and getItemsWithTitles page through in group order.
 * The albums list stays empty until getDataVersion finds the change notifier dirty; it then clears
 * the cached count, rebuilds the clusters and takes a new version number.
 */
package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Photo;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class NetAlbum extends MediaSet {
    private static final String[] COUNT_PROJECTION = new String[] {
            "count(*)" };

    private final GalleryApp app;
    /**
     * Columns read from each action row; loadGroups and getTotalMediaItemCount both pass this same
     * projection.
     */
    private final String[] projection;
    private final ContentResolver resolver;

    /**
     * Filters action rows by album_uid, with albumId bound as the single argument.
     */
    private final String selection;
    /**
     * Newest action first, so group 0 is the latest and, in loadAlbums, gets the highest child
     * path number.
     */
    private final String sortOrder;
    /**
     * Watches the action table's URI; getDataVersion polls it to decide when to rebuild.
     */
    private final ChangeNotifier changeNotifier;
    /**
     * Parent path for photos; queryItems names each photo's path by its row uid under it.
     */
    private final Path basePath;
    /**
     * Titles parallel to groups; loadGroups rebuilds it after a non-empty query, and loadAlbums
     * reads names[i] as the name of cluster i.
     */
    private String[] names;

    private String title;
    /**
     * Photo groups in query order, one per distinct action uid that has at least one photo.
     */
    private ArrayList<ActionGroup> groups;
    /**
     * -1 means not yet counted. getTotalMediaItemCount queries only while it is -1, and getDataVersion
     * resets it when content changes.
     */
    private int count = -1;
    /**
     * The album's id, bound as the query argument and returned by getAlbumId and getCircleId.
     */
    private int albumId;
    private String subtitle;
    /**
     * ClusterAlbum children parallel to groups, refilled by loadAlbums and read by getSubMediaSet
     * and both paging methods.
     */
    private ArrayList<MediaSet> albums = new ArrayList<MediaSet>();

    /**
     * Looks up the title with NetAlbumSet.getAlbumName for the id, and the subtitle with
     * NetAlbumSet.querySubtitle for the type, before delegating. Both lookups use the app's
     * resolver.
     */
    public NetAlbum(Path path, GalleryApp application, int id, int type) {
        this(path, application, id, NetAlbumSet.getAlbumName(application.getContentResolver(), id), NetAlbumSet.querySubtitle(
                application.getContentResolver(), type));
    }

    /**
     * Fixes the query shape and the projections; the change notifier is registered on the action
     * table's URI with this album passed in.
     */
    public NetAlbum(Path path, GalleryApp application, int targetId,
            String titleStr, String subTitleStr) {
        // Starts with a fresh version number; getDataVersion replaces it whenever content changes.
        super(path, nextVersionNumber());
        app = application;
        resolver = application.getContentResolver();
        albumId = targetId;
        title = titleStr;
        subtitle = subTitleStr;
        selection = "album_uid = ? ";
        sortOrder = "time DESC";
        projection = NetImage.ACTION_PROJECTION;
        basePath = NetImage.ITEM_PATH;
        groups = new ArrayList<ActionGroup>();
        changeNotifier = new ChangeNotifier(this, LoginAccountsColumns$Action.uri, application);
    }

    /**
     * Rebuilds the child clusters from freshly loaded groups. Group i gets child path groupSize -
     * i - 1, so with three groups the newest (i = 0) is child 2 and the oldest is child 0. A
     * ClusterAlbum already registered at that path is reused and refilled; otherwise a new one is
     * made with this album as its parent.
     */
    private void loadAlbums() {
        loadGroups();
        albums.clear();
        int groupSize = groups.size();

        DataManager dataManager = app.getDataManager();
        for (int i = 0; i < groupSize; i++) {
            String name = names[i];
            Path albumPath = path.getChild(groupSize - i - 1);
            ClusterAlbum album = (ClusterAlbum) dataManager
                    .getMediaObject(albumPath);
            if (album == null) {
                album = new ClusterAlbum(albumPath, dataManager, this);
            }
            album.setItemPaths(getItemPaths(i));
            album.setClusterItems(getGroupItems(i));
            album.setName(name);
            // Creator, weekday, date text and day index come from the group's first photo, because
            // queryItems gives every photo of a group the same values; if reading them throws, the
            // cluster keeps its earlier values.
            try {
                NetImage first = (NetImage) getGroupItems(i).get(0);
                album.setCreatorId(first.creatorId);
                album.setWeekday(first.weekday);
                album.setDateText(first.dateText);
                album.setDayIndex(first.dayIndex);
            } catch (Exception e) {
                // the album is kept without its date details
            }
            albums.add(album);
        }
    }

    /**
     * Refills groups and names from the provider and sets count to the number of photos collected.
     * Groups are always cleared first. On a null cursor, count and names keep their earlier
     * values. On an empty cursor the method returns before count is touched, so a count of -1
     * stays -1.
     */
    private void loadGroups() {
        GalleryUtils.checkThread();
        String selection = this.selection;
        HashMap<Integer, Object> tempMap;
        // Keyed by action uid, so a uid seen twice yields one group; count still adds that row's
        // photos each time.
        tempMap = new HashMap<Integer, Object>();
        if (!groups.isEmpty()) {
            groups.clear();
        }
        Cursor cursor = resolver
                .query(LoginAccountsColumns$Action.uri,
                        projection, selection,
                        new String[] { String.valueOf(albumId) }, sortOrder);

        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }
            count = 0;
            try {
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor
                            .getColumnIndex("uid"));
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndex("title"));
                    int creater_id = cursor
                            .getInt(cursor
                                    .getColumnIndex("creater_id"));
                    // The time column holds seconds; multiplying gives milliseconds, so 1000
                    // becomes 1000000.
                    long dataTaken = cursor.getLong(cursor
                            .getColumnIndex("time")) * 1000L;
                    ArrayList<MediaItem> datas = queryItems(
                            uid, creater_id, dataTaken);
                    // Actions whose photo query returns nothing get no group and add nothing to
                    // count.
                    if (datas.size() == 0)
                        continue;
                    ActionGroup group = new ActionGroup();
                    group.setItems(datas);
                    group.setTitle(title);
                    group.setCreatorId(creater_id);
                    group.setTime(dataTaken);
                    if (!tempMap.containsKey(uid)) {
                        tempMap.put(uid, group);
                        groups.add(group);
                    }

                    count += datas.size();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            int size = groups.size();
            names = new String[size];
            for (int i = 0; i < size; i++) {
                names[i] = groups.get(i).getTitle();
            }
        }
    }

    /**
     * Returns the item the data manager already holds for the path unchanged; only when none
     * exists is a NetImage built from the cursor's current row.
     */
    private static MediaItem obtainItem(Path pathUri,
            Cursor cursor, DataManager dataManager,
            GalleryApp application) {
        MediaItem item = (MediaItem) dataManager
                .peekMediaObject(pathUri);
        if (item == null) {
            item = new NetImage(pathUri, application, cursor);
        }
        return item;
    }

    /**
     * Fetches the photo rows of one action. Each photo is tagged with values shared by the group:
     * its creator, day index, date text and weekday text, plus the row count and its own position.
     * An exception while reading ends the loop and returns the items gathered so far; a null or
     * empty cursor gives an empty list.
     */
    private ArrayList<MediaItem> queryItems(int uid,
            int creater_id, long dataTaken) {
        DataManager dataManager = app.getDataManager();
        Cursor itemCursor;
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
        itemCursor = resolver
                .query(LoginAccountsColumns$Photo.uri,
                        NetImage.PHOTO_PROJECTION, "action_uid=?",
                        new String[] { uid + "" }, null);
        if (itemCursor != null) {
            // Computed once per action, because every photo in it shares the action's time.
            String day = formatDay(dataTaken);
            String minute = formatTime(dataTaken);
            try {
                if (itemCursor.getCount() == 0) {
                    return itemList;
                }
                int index = 0;
                while (itemCursor.moveToNext()) {
                    int _uid = itemCursor.getInt(itemCursor
                            .getColumnIndex("uid"));
                    // The same uid always maps to the same path, so obtainItem can return the item
                    // already cached for it.
                    Path path = basePath.getChild(_uid);
                    NetImage item = (NetImage) obtainItem(path,
                            itemCursor, dataManager, app);
                    item.groupCount = itemCursor.getCount();
                    item.creatorId = creater_id;
                    // days since the epoch in local time
                    item.dayIndex = (dataTaken + TimeZone
                            .getDefault().getRawOffset()) / 86400000L;
                    item.dateText = day;
                    item.weekday = minute;
                    item.groupIndex = index++;
                    itemList.add(item);
                }
            } catch (Exception e) {
            } finally {
                if (itemCursor != null) {
                    itemCursor.close();
                }
            }
        }
        return itemList;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Counts only direct cluster children: nextLevel true gives the number of clusters, and false
     * always gives 0.
     */
    @Override
    public int getSubMediaSetCount(boolean nextLevel) {
        int count = 0;
        if (nextLevel) {
            count = albums.size();
            return count;
        }
        return count;
    }

    /**
     * With nextLevel, an index outside albums throws IndexOutOfBoundsException; otherwise the
     * superclass answers.
     */
    @Override
    public MediaSet getSubMediaSet(int index, boolean nextLevel) {
        if (nextLevel) {
            return albums.get(index);
        }
        return super.getSubMediaSet(index, nextLevel);
    }

    /**
     * Formats in the default time zone. A zero time returns the fixed epoch date, whereas
     * formatting it would give the previous day in zones west of UTC.
     */
    public String formatDay(long dataTaken) {
        if (dataTaken == 0)
            return "1970-01-01";
        return DateFormat.format("yyyy-MM-dd", dataTaken)
                .toString();
    }

    /**
     * Collects the paths of one group's items in order; an invalid group number throws from
     * groups.get.
     */
    public ArrayList<Path> getItemPaths(int groupNumber) {
        ArrayList<MediaItem> data = groups.get(
                groupNumber).getItems();
        ArrayList<Path> result = new ArrayList<Path>(
                data.size());
        int len = data.size();
        for (int i = 0; i < len; i++) {
            result.add(data.get(i).itemPath);
        }
        return result;
    }

    /**
     * Pages through a flat list in which each cluster gives one title item followed by its photos,
     * so n photos take n + 1 positions. The title is added only when the window covers it. With
     * clusters of 2 and 3, start 0 and count 10, the first cluster gives its title and photos
     * 0..1, leaving listStart at 3. The second then has offset 7, remain 4 and localIndex -1, so
     * it gives its title and photos 0..2, for 7 items in all. With start 1, the first title is
     * skipped.
     */
    @Override
    public ArrayList<MediaItem> getItemsWithTitles(
            int start, int count) {
        int prevCount;
        int listStart = start;
        // A negative start is read as 0.
        if (listStart < 0) {
            listStart = 0;
        }
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        // A count of zero or less returns an empty list without visiting the clusters.
        if (count > 0) {
            int offset = 0;
            int addCount = 0;
            int listCount = getSubMediaSetCount(true);
            for (int listIndex = 0; listIndex < listCount; listIndex++) {
                ClusterAlbum item = (ClusterAlbum) getSubMediaSet(listIndex,
                        true);
                prevCount = item.getTotalMediaItemCount();
                // each cluster is preceded by one title item
                offset += prevCount + 1;
                if (offset > listStart) {
                    // Keyed by this album's and the cluster's hash codes, added as ints before
                    // widening; the same pair finds the title object that path.getObject returns
                    // and refreshes its fields.
                    Path path = Path
                            .fromString("/net/image/title/"
                                    + (long) (hashCode() + item
                                            .hashCode()));
                    ClusterTitleMediaItem target;
                    target = (ClusterTitleMediaItem) path
                            .getObject();
                    if (target == null) {
                        target = new ClusterTitleMediaItem(
                                app, path, albumId);
                    }
                    target.subtitle = item.getWeekday();
                    target.label = item.getLabel();
                    target.showTitle = true;
                    target.clusterName = item.getName();
                    target.creatorId = item.getCreatorId();
                    target.description = item.getDateText();
                    target.mediaId = item.getDayIndex();

                    // remain counts this cluster's positions, title included, that lie at or after
                    // listStart; localIndex is the photo index where they begin, and -1 means the
                    // title itself.
                    int remain = offset - listStart;
                    int localIndex = prevCount - remain;
                    if (localIndex <= -1) {
                        result.add(target);
                        addCount++;
                        listStart++;
                        localIndex = 0;
                        remain--;
                    }
                    // When fewer than remain positions are still wanted, only that many photos are
                    // taken from localIndex, and the page is complete.
                    if (count - addCount < remain) {
                        result.addAll(item.getMediaItems(localIndex,
                                count - addCount));
                        return result;
                    }
                    result.addAll(item.getMediaItems(localIndex, remain));
                    addCount += remain;
                    listStart += remain;
                    if (addCount >= count) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A shared album's pictures are all in its groups of actions, so its count is theirs.
     */
    @Override
    public int getMediaItemCount() {
        return getTotalMediaItemCount();
    }

    /**
     * Its pictures are those of its groups, as getItems walks them.
     */
    @Override
    public ArrayList<MediaItem> getMediaItems(int start, int count) {
        return getItems(start, count);
    }

    /**
     * Counts photos with one provider query per action row and caches the sum in count. A null or
     * empty action cursor returns 0 without caching, so the next call queries again. An exception
     * partway keeps the partial sum as the cached value.
     */
    @Override
    public int getTotalMediaItemCount() {
        if (count == -1) {
            String selection = this.selection;
            Cursor cursor = resolver
                    .query(LoginAccountsColumns$Action.uri,
                            projection, selection,
                            new String[] { String.valueOf(albumId) }, sortOrder);
            if (cursor == null) {
                TLog.w("LocalAlbum", "query fail");
                return 0;
            } else if (cursor.getCount() == 0) {
                TLog.w("LocalAlbum", "query fail");
                cursor.close();
                return 0;
            }
            count = 0;
            try {
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor
                            .getColumnIndex("uid"));
                    Cursor mCursor;
                    mCursor = resolver
                            .query(LoginAccountsColumns$Photo.uri,
                                    NetImage.PHOTO_PROJECTION,
                                    "action_uid=?",
                                    new String[] { uid + "" },
                                    null);
                    if (mCursor != null) {
                        try {
                            count += mCursor.getCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }
                    } else {
                        if (mCursor != null) {
                            mCursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * A zero time returns a fixed label instead of calling Utils.a.
     */
    public String formatTime(long dataTaken) {
        return dataTaken == 0 ? "星期日" : Utils
                .a(new Date(dataTaken));
    }

    public ArrayList<MediaItem> getGroupItems(int group) {
        return groups.get(group).getItems();
    }

    /**
     * Adds the album path and its photo count to the inherited details, only when showDetails is
     * set; the count may run the provider queries of getTotalMediaItemCount.
     */
    @Override
    public MediaDetails getDetails(int indexInList) {
        MediaDetails targetDetails = super
                .getDetails(indexInList);
        if (showDetails) {
            targetDetails
                    .addDetail(
                            200,
                            getPath().toString());
            targetDetails.addDetail(
                    11,
                    Integer.valueOf(getMediaItemCount()));
        }
        return targetDetails;
    }

    @Override
    public String getName() {
        return title;
    }

    /**
     * Same kind of walk as getItemsWithTitles, but over photos only, with no title items. For
     * example, clusters of 2 and 3 with start 3 give localIndex 1 in the second cluster.
     */
    @Override
    public ArrayList<MediaItem> getItems(int start, int count) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        int prevCount;
        int offset = 0;
        int addCount = 0;
        int prevNextCount;
        int listCount = getSubMediaSetCount(true);
        for (int index = 0; index < listCount; index++) {
            MediaSet item = getSubMediaSet(index, true);
            prevNextCount = item.getTotalMediaItemCount();
            offset += prevNextCount;
            // start grows by each batch taken, so every cluster after the first one reached begins
            // at localIndex 0.
            if (offset > start) {
                prevCount = offset - start;
                int localIndex = prevNextCount
                        - prevCount;
                if (localIndex < 0) {
                    localIndex = 0;
                }
                // With clusters of 2 and 3, start 0 and count 4, the first cluster gives 2 photos;
                // the second needs only 2 of its 3, so getMediaItems(0, 2) ends the page at 4
                // items.
                if (count - addCount < prevCount) {
                    result.addAll(item.getMediaItems(localIndex,
                            count - addCount));
                    return result;
                }
                result.addAll(item.getMediaItems(localIndex, prevCount));
                addCount += prevCount;
                start += prevCount;
                if (addCount >= count) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String getCoverKey() {
        return null;
    }

    /**
     * Replaces only the in-memory title that getName returns; nothing is written to the provider
     * here.
     */
    @Override
    public void setName(String name) {
        title = name;
    }

    @Override
    public int getSupportedOperations() {
        return 1029;
    }

    /**
     * Does nothing; the shown code rebuilds the clusters only in getDataVersion.
     */
    @Override
    public void reload() {
    }

    /**
     * Each call polls the notifier. When it is dirty, the method drops the cached count, rebuilds
     * the groups and clusters, and takes a new version, so callers comparing versions see the
     * change. The -1 reset matters when the reload finds no action rows, because loadGroups then
     * leaves count alone and getTotalMediaItemCount must query again.
     */
    @Override
    public long getDataVersion() {
        if (changeNotifier.isDirty()) {
            count = -1;
            loadAlbums();
            id = nextVersionNumber();
        }
        return id;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    /**
     * The album's id on the server (the uid of its row).
     */
    public int getAlbumId() {
        return albumId;
    }

    /**
     * Returns the same album id as getAlbumId.
     */
    @Override
    public int getCircleId() {
        return albumId;
    }

    /**
     * The folder a saved page state gives the album (its path's folder), or null.
     */
    public String getFilePath() {
        return path.getFolderPath();
    }

    public String getAlbumTag() {
        return "";
    }
}
