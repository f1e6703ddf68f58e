package com.telsarel.gallery3d.data;

import java.util.HashSet;

/**
 * Collects the path of every item it is given.
 */
public class PathCollector implements MediaSet$ItemConsumer {
    final MediaSet owner;
    private final HashSet paths;

    public PathCollector(MediaSet owner, HashSet paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public void onItem(int index, MediaItem item) {
        // A set: Paths are one object per string, so an item given twice is stored once.
        paths.add(item.getPath());
    }
}
