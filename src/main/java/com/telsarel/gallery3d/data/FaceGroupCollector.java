package com.telsarel.gallery3d.data;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Sorts item paths by the faces found in each item: one list per face in faceGroups, and the items
 * with no face in untagged.
 */
public class FaceGroupCollector implements MediaSet$ItemConsumer {
    final FaceClustering owner;
    private final ArrayList untagged;
    /**
     * Faces are grouped by the TreeMap's ordering: faces it holds equal share one list, and groups
     * come out in that order.
     */
    private final TreeMap faceGroups;

    public FaceGroupCollector(FaceClustering owner, ArrayList untagged, TreeMap faceGroups) {
        this.owner = owner;
        this.untagged = untagged;
        this.faceGroups = faceGroups;
    }

    @Override
    public void onItem(int index, MediaItem item) {
        Face[] faces = item.getFaces();
        if (faces == null || faces.length == 0) {
            untagged.add(item.getPath());
            return;
        }
        // An item with several faces is added to each face's list.
        for (int j = 0; j < faces.length; j++) {
            Face face = faces[j];
            ArrayList list = (ArrayList) faceGroups.get(face);
            if (list == null) {
                list = new ArrayList();
                faceGroups.put(face, list);
            }
            list.add(item.getPath());
        }
    }
}
