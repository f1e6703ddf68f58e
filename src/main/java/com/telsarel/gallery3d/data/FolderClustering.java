package com.telsarel.gallery3d.data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Clusters items by the folder their file is in, in the order the folders are first met. The name
 * of a cluster is the folder's name, its key the folder's path.
 */
public class FolderClustering extends ListClustering {
    public FolderClustering(Context context) {
    }

    @Override
    public void loadClusters(MediaSet baseSet) {
        // Linked map, so clusters come out in the order their folders are first met.
        final LinkedHashMap folders = new LinkedHashMap();
        baseSet.forEachItem(new MediaSet$ItemConsumer() {
            @Override
            public void onItem(int index, MediaItem item) {
                if (item == null) {
                    return;
                }
                String filePath = item.getFilePath();
                // Items with no file path, or whose file has no parent, all go into the "" group.
                String folder = filePath == null ? "" : new File(filePath).getParent();
                if (folder == null) {
                    folder = "";
                }
                addToGroup(folders, folder, item);
            }
        });
        // The old clusters are cleared only after the walk, so they stay in place until the new
        // groups are ready.
        clearClusters();
        addClusters(folders);
    }

    @Override
    protected String clusterName(Object folder, ArrayList items) {
        return new File((String) folder).getName();
    }
}
