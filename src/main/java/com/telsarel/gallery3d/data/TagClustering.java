package com.telsarel.gallery3d.data;

import android.content.Context;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Clusters items by their tags, in tag order; an item with several tags is in each of their
 * clusters. Items without a tag form one last cluster named "untagged".
 */
public class TagClustering extends ListClustering {
    private final String untaggedName;

    public TagClustering(Context context) {
        untaggedName = context.getResources().getString(R.string.untagged);
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        final TreeMap tags = new TreeMap();
        final ArrayList[] untagged = newGroup();
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                String[] itemTags = item.getTags();
                // A null tag array and an empty one both count as untagged.
                if (itemTags == null || itemTags.length == 0) {
                    addToGroup(untagged, item);
                    return;
                }
                // Every tag gets the item, so one item can appear in several clusters.
                for (int j = 0; j < itemTags.length; j++) {
                    addToGroup(tags, itemTags[j], item);
                }
            }
        });
        // The old clusters are cleared only after the full scan. The untagged group is added after
        // the tag clusters so it stays last, and only when it has items.
        clearClusters();
        addClusters(tags);
        if (!untagged[0].isEmpty()) {
            addCluster(untagged, untaggedName, untaggedName);
        }
    }
}
