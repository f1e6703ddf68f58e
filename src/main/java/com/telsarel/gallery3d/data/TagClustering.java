package com.telsarel.gallery3d.data;

import android.content.Context;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Clusters items by their tags, in tag order; an item with several tags is in each of their
 * clusters. Items without a tag form one last cluster named "untagged".
 */
public class TagClustering extends Clustering {
    private final ArrayList clusters = new ArrayList();
    private final ArrayList clusterItems = new ArrayList();
    private final ArrayList names = new ArrayList();
    private final String untaggedName;

    public TagClustering(Context context) {
        untaggedName = context.getResources().getString(R.string.untagged);
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        final TreeMap tags = new TreeMap();
        final ArrayList[] untagged = new ArrayList[] { new ArrayList(), new ArrayList() };
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                String[] itemTags = item.getTags();
                if (itemTags == null || itemTags.length == 0) {
                    untagged[0].add(item.getPath());
                    untagged[1].add(item);
                    return;
                }
                for (int j = 0; j < itemTags.length; j++) {
                    ArrayList[] lists = (ArrayList[]) tags.get(itemTags[j]);
                    if (lists == null) {
                        lists = new ArrayList[] { new ArrayList(), new ArrayList() };
                        tags.put(itemTags[j], lists);
                    }
                    lists[0].add(item.getPath());
                    lists[1].add(item);
                }
            }
        });
        clusters.clear();
        clusterItems.clear();
        names.clear();
        for (Iterator it = tags.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ArrayList[] lists = (ArrayList[]) e.getValue();
            clusters.add(lists[0]);
            clusterItems.add(lists[1]);
            names.add(e.getKey());
        }
        if (!untagged[0].isEmpty()) {
            clusters.add(untagged[0]);
            clusterItems.add(untagged[1]);
            names.add(untaggedName);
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
}
