package com.telsarel.gallery3d.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A clustering that keeps its clusters in lists: loadClusters gathers the items into groups (a
 * group is { paths, items }), then clears the lists and adds one cluster per group.
 */
public abstract class ListClustering extends Clustering {
    /**
     * The four lists run in parallel: index i of each describes cluster i.
     */
    private final ArrayList clusters = new ArrayList();
    private final ArrayList clusterItems = new ArrayList();
    private final ArrayList names = new ArrayList();
    private final ArrayList keys = new ArrayList();

    static ArrayList[] newGroup() {
        // Slot 0 holds paths and slot 1 holds items, added in the same order.
        return new ArrayList[] { new ArrayList(), new ArrayList() };
    }

    static void addToGroup(ArrayList[] group, MediaItem item) {
        group[0].add(item.getPath());
        group[1].add(item);
    }

    /**
     * Adds item to the group of groupKey in groups, making the group when it is the first.
     */
    static void addToGroup(Map groups, Object groupKey, MediaItem item) {
        ArrayList[] group = (ArrayList[]) groups.get(groupKey);
        if (group == null) {
            group = newGroup();
            groups.put(groupKey, group);
        }
        addToGroup(group, item);
    }

    /**
     * All four lists are cleared together to keep them in step.
     */
    protected void clearClusters() {
        clusters.clear();
        clusterItems.clear();
        names.clear();
        keys.clear();
    }

    protected void addCluster(ArrayList[] group, String name, String key) {
        clusters.add(group[0]);
        clusterItems.add(group[1]);
        names.add(name);
        keys.add(key);
    }

    /**
     * Adds one cluster per group of groups, in the map's order, named by clusterName; its key is
     * the group's key as a string.
     */
    protected void addClusters(Map groups) {
        for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList[] group = (ArrayList[]) e.getValue();
            // The key becomes a string, so a null key is stored as "null".
            addCluster(group, clusterName(e.getKey(), group[1]), String.valueOf(e.getKey()));
        }
    }

    /**
     * The name of the cluster of a group; by default the group's key.
     */
    protected String clusterName(Object groupKey, ArrayList items) {
        return String.valueOf(groupKey);
    }

    @Override
    public int getClusterCount() {
        return clusters.size();
    }

    @Override
    public ArrayList getCluster(int index) {
        // This returns the stored list itself, so changes to it show in the cluster.
        return (ArrayList) clusters.get(index);
    }

    @Override
    public String getClusterName(int index) {
        return (String) names.get(index);
    }

    @Override
    public ArrayList getClusterItems(int index) {
        return (ArrayList) clusterItems.get(index);
    }

    @Override
    public String getClusterKey(int index) {
        return (String) keys.get(index);
    }
}
