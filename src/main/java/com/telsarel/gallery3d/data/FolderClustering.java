package com.telsarel.gallery3d.data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clusters items by the folder their file is in, in the order the folders are first met. The name
 * of a cluster is the folder's name, its key the folder's path.
 */
public class FolderClustering extends Clustering {
    private final ArrayList clusters = new ArrayList();
    private final ArrayList clusterItems = new ArrayList();
    private final ArrayList names = new ArrayList();
    private final ArrayList keys = new ArrayList();

    public FolderClustering(Context context) {
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        final LinkedHashMap folders = new LinkedHashMap();
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                String filePath = item.getFilePath();
                String folder = filePath == null ? "" : new File(filePath).getParent();
                if (folder == null) {
                    folder = "";
                }
                ArrayList[] lists = (ArrayList[]) folders.get(folder);
                if (lists == null) {
                    lists = new ArrayList[] { new ArrayList(), new ArrayList() };
                    folders.put(folder, lists);
                }
                lists[0].add(item.getPath());
                lists[1].add(item);
            }
        });
        clusters.clear();
        clusterItems.clear();
        names.clear();
        keys.clear();
        for (Iterator it = folders.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList[] lists = (ArrayList[]) e.getValue();
            String folder = (String) e.getKey();
            clusters.add(lists[0]);
            clusterItems.add(lists[1]);
            names.add(new File(folder).getName());
            keys.add(folder);
        }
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
