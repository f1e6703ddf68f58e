/*
 * Groups a media set's items by face for the Clustering base type. loadClusters walks every item
 * recursively with a FaceGroupCollector, which fills a TreeMap from face to item list plus a
 * second list. Clusters and their names are then built in matching order, in key order from the
 * TreeMap, with the second list last under the untagged string resource. loadClusters must run
 * before the count, cluster and name getters, which read the list and array it creates.
 */
package com.telsarel.gallery3d.data;

import android.content.Context;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FaceClustering extends Clustering {
    private ArrayList clusters;
    private String[] clusterNames;
    private String unknownClusterName;

    public FaceClustering(Context context) {
        unknownClusterName = context.getResources()
                .getString(R.string.untagged);
    }

    @Override
    public int getClusterCount() {
        return clusters.size();
    }

    @Override
    public ArrayList getCluster(int index) {
        return (ArrayList) clusters.get(index);
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        // key: person, value: the list of the items containing the person
        TreeMap faceGroups = new TreeMap();
        ArrayList faces = new ArrayList();
        baseSet.forEachItemRecursive(new FaceGroupCollector(this, faces, faceGroups));
        ArrayList clust;

        int n = faceGroups.size();
        clusters = new ArrayList();
        // There is one name slot per face, plus one for the extra cluster only when that list is
        // non-empty; with 3 faces and 2 extra items this is 4.
        clusterNames = new String[n + (faces.size() > 0 ? 1 : 0)];
        int i = 0;

        // get cluster
        for (Object element : faceGroups.entrySet()) {
            Map.Entry e = (Map.Entry) element;
            clusterNames[i] = ((Face) e.getKey()).getName();

            clust = (ArrayList) e.getValue();
            clusters.add(clust);
            i++;
        }
        if (faces.size() > 0) {
            clusterNames[i++] = unknownClusterName;
            clusters.add(faces);
        }
    }

    @Override
    public String getClusterName(int index) {
        return clusterNames[index];
    }

    @Override
    public ArrayList getClusterItems(int id) {
        return null;
    }
}
