package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.ThreadPool$Job;

/**
 * The title slot placed before each cluster in a clustered album's item list. It has no picture;
 * the views read its title fields: showTitle, the cluster's name (getMimeType), subtitle (the
 * weekday), fileSize (the day number of a local cluster), description and mediaId (the date text
 * and day number of a shared album's cluster).
 */
public class ClusterTitleMediaItem extends MediaItem {
    private final GalleryApp app;
    /**
     * What the album passed: its cached count, or a shared album's id.
     */
    private final int ownerKey;
    /**
     * Set by whoever builds the slot; getName and getMimeType return null until clusterName is
     * set.
     */
    public String clusterName;
    public String label;
    public int creatorId;

    public ClusterTitleMediaItem(GalleryApp app, Path path, int ownerKey) {
        super(path, nextVersionNumber());
        this.app = app;
        this.ownerKey = ownerKey;
        // Set here so every title slot is drawn as a title, not as a picture.
        this.showTitle = true;
    }

    /**
     * The views show the cluster's name where an item shows its MIME type.
     */
    @Override
    public String getMimeType() {
        return clusterName;
    }

    @Override
    public String getName() {
        return clusterName;
    }

    @Override
    public int getWidth() {
        // Width and height are 0 because the slot has no picture.
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getFilePath() {
        // No file and, below, no image jobs; callers must expect null for title slots.
        return null;
    }

    @Override
    public ThreadPool$Job requestFullImage() {
        return null;
    }

    @Override
    public ThreadPool$Job requestImage(int type) {
        return null;
    }
}
