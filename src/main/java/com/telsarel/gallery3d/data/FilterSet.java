/*
 * Presents a view of another media set filtered by media type. Sub-albums are looked up under a
 * "/filter/mediatype/<type>/{...}" path and kept only when non-empty, and items are the paths that
 * a FilterPathCollector fills in. It listens to the base set and passes its change notices on. It
 * rebuilds both lists lazily in getDataVersion when the base set's version has moved past its own,
 * so counts and items reflect the last such call.
 */
package com.telsarel.gallery3d.data;

import java.util.ArrayList;

public class FilterSet extends MediaSet implements ContentListener {
    private final DataManager dataManager;
    private final ArrayList items = new ArrayList();
    private final ArrayList albums = new ArrayList();
    final int mediaType;
    private final MediaSet baseSet;

    public FilterSet(Path path, DataManager dataManager, MediaSet set,
            int mediaType) {
        super(path, -1L);
        this.dataManager = dataManager;
        this.baseSet = set;
        this.mediaType = mediaType;
        baseSet.addContentListener(this);
    }

    private void refreshAlbums() {

        albums.clear();

        // generate albums
        String base = "/filter/mediatype/" + mediaType;
        final int n = baseSet.getSubMediaSetCount(false);
        for (int i = 0; i < n; i++) {
            // For mediaType 2 and a sub-set path "/local/all/5" this builds
            // "/filter/mediatype/2/{/local/all/5}", with the sub-set's path wrapped in braces.
            String albumPath = base + "/{"
                    + baseSet.getSubMediaSet(i, false).getPath().toString() + "}";
            MediaSet album = dataManager.getMediaSet(albumPath, null);
            // Asking the version first lets an album that refreshes lazily, as this class does,
            // fill its lists before the counts below are read.
            album.getDataVersion();
            if (album.getMediaItemCount() > 0 || album.getSubMediaSetCount(false) > 0) {
                albums.add(album);
            }
        }

        items.clear();

        int nItems = baseSet.getMediaItemCount();
        Path[] p = new Path[nItems];
        baseSet.forEachItem(new FilterPathCollector(this, nItems, p));

        // Slots the collector left null are skipped, so items can end up shorter than the base
        // set's count.
        for (int i = 0; i < nItems; i++) {
            if (p[i] != null)
                items.add(p[i]);
        }
    }

    @Override
    public int getSubMediaSetCount(boolean bShowCluster) {
        return albums.size();
    }

    @Override
    public MediaSet getSubMediaSet(int i, boolean bShowCluster) {
        return (MediaSet) albums.get(i);
    }

    @Override
    public ArrayList getMediaItems(int start, int count) {
        return ClusterAlbum.getMediaItemFromPath(items, start, count, dataManager);
    }

    @Override
    public int getMediaItemCount() {
        return items.size();
    }

    @Override
    public String getName() {
        return baseSet.getName();
    }

    @Override
    public String getParentKey() {
        return null;
    }

    @Override
    public int getSupportedOperations() {
        return 5;
    }

    @Override
    public void delete() {
        FilterContentListener lis = new FilterContentListener(this);

        dataManager.mapMediaItems(items, lis, 0);

    }

    @Override
    public void onContentDirty() {
        notifyListeners();
    }

    @Override
    public long getDataVersion() {
        // The comparison is against the version stored in id, so repeated calls with no change in
        // the base set do no rebuild.
        if (baseSet.getDataVersion() > id) {
            refreshAlbums();
            id = nextVersionNumber();
        }

        return id;
    }

}
