package com.telsarel.gallery3d.data;

import java.util.ArrayList;

/**
 * Splits the items of a media set into clusters. After loadClusters, cluster i has a name (shown
 * as its title), a key (stable across runs, used to find the cluster album again), the paths of
 * its items and, where the clustering keeps them, the items themselves.
 */
public abstract class Clustering {

    public abstract void loadClusters(MediaSet baseSet);

    public abstract int getClusterCount();

    /**
     * The paths of the items of cluster index.
     */
    public abstract ArrayList getCluster(int index);

    public abstract String getClusterName(int index);

    /**
     * The items of cluster index, in the order of getCluster(index).
     */
    public abstract ArrayList getClusterItems(int index);

    /**
     * By default the name is the key.
     */
    public String getClusterKey(int index) {
        // Subclasses whose names repeat or change between runs need their own key, since the key
        // finds the cluster album again.
        return getClusterName(index);
    }
}
