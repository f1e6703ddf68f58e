package com.telsarel.gallery3d.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One cluster of an album (a day, a folder, a tag, a size band, or the pictures one member added
 * to a shared album): the paths of its items, kept in the album's order, and what its title shows.
 */
public class ClusterAlbum extends MediaSet implements ContentListener {
    private final DataManager dataManager;
    private final MediaSet parent;
    private ArrayList paths = new ArrayList();
    private ArrayList clusterItems = new ArrayList();
    /**
     * Starts empty rather than null, so getName and getLabel return a string until a name is set.
     */
    private String name = "";
    private String clusterKey;
    private long dateTaken;
    private int creatorId;
    private String weekday;
    private String dateText;
    private long dayIndex;

    public ClusterAlbum(Path path, DataManager dataManager, MediaSet parent) {
        super(path, nextVersionNumber());
        this.dataManager = dataManager;
        this.parent = parent;
        // Registers with the parent so the parent's changes reach this cluster's listeners through
        // onContentDirty.
        parent.addContentListener(this);
    }

    /**
     * The items of paths[start, start + count), made through the data manager; paths whose item
     * cannot be made are left out.
     */
    public static ArrayList getMediaItemFromPath(ArrayList paths, int start, int count,
            DataManager dataManager) {
        // A start past the end gives an empty list instead of an exception.
        if (start >= paths.size()) {
            return new ArrayList();
        }
        // E.g. 10 paths, start 8, count 5: end is 10, so two paths are looked up.
        int end = Math.min(start + count, paths.size());
        // Copied because subList is only a view on paths and breaks if paths changes.
        ArrayList subset = new ArrayList(paths.subList(start, end));
        // Keeps results in path order whatever order onItem runs in; a slot left null means no
        // item.
        final MediaItem[] buf = new MediaItem[end - start];
        dataManager.mapMediaItems(subset, new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                buf[index] = item;
            }
        }, 0);
        ArrayList result = new ArrayList(end - start);
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] != null) {
                result.add(buf[i]);
            }
        }
        return result;
    }

    public void setItemPaths(ArrayList paths) {
        // Null becomes an empty list so counts never meet null; any other list is kept as given,
        // not copied.
        this.paths = paths == null ? new ArrayList() : paths;
    }

    public ArrayList getMediaItemPaths() {
        return paths;
    }

    public void setClusterItems(ArrayList items) {
        this.clusterItems = items == null ? new ArrayList() : items;
    }

    public void setClusterKey(String key) {
        this.clusterKey = key;
    }

    public String getClusterKey() {
        return clusterKey;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDayIndex(long dayIndex) {
        this.dayIndex = dayIndex;
    }

    public long getDayIndex() {
        return dayIndex;
    }

    /**
     * The label of a shared album's cluster: the name of the member's action.
     */
    public String getLabel() {
        return name;
    }

    /**
     * The day the cluster's first item was taken, counted in days in local standard time, as the
     * album views count today and yesterday.
     */
    @Override
    public long getStartDate() {
        return TimeClustering.dayOf(dateTaken);
    }

    @Override
    public String getWeekdayTitle() {
        // A new formatter each call, since a shared SimpleDateFormat is not thread-safe; the
        // weekday follows the default locale.
        return new SimpleDateFormat("EEEE").format(new Date(dateTaken));
    }

    @Override
    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateTaken));
    }

    @Override
    public ArrayList getMediaItems(int start, int count) {
        return getMediaItemFromPath(paths, start, count, dataManager);
    }

    @Override
    public int getMediaItemCount() {
        return paths.size();
    }

    /**
     * Newer whenever the album it belongs to is.
     */
    @Override
    public long getDataVersion() {
        // Whenever the parent's version passes this one, a fresh number is taken, so a parent
        // change shows here as a change too.
        if (parent.getDataVersion() > id) {
            id = nextVersionNumber();
        }
        return id;
    }

    @Override
    public void onContentDirty() {
        // Only listeners are told; the version catches up with the parent in getDataVersion.
        notifyListeners();
    }

    /**
     * Share (4), delete (1) and details (1024), as the album it belongs to offers them.
     */
    @Override
    public int getSupportedOperations() {
        // 1024 + 4 + 1 = 1029.
        return 1029;
    }

    @Override
    public void delete() {
        dataManager.mapMediaItems(paths, new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                // Bit 1 marks deletable items; others are skipped without an error.
                if ((item.getSupportedOperations() & 1) != 0) {
                    item.delete();
                }
            }
        }, 0);
        // Told once after all deletes; through its listeners this cluster hears of it too.
        parent.notifyListeners();
    }

    @Override
    public boolean isLeafAlbum() {
        // Holds items only, no sub-albums.
        return true;
    }
}
