package com.telsarel.gallery3d.data;

import android.os.Handler;

import com.telsarel.gallery3d.util.ThreadPool$Job;

/**
 * Base for a single media entry. Defaults return 0, null or no-ops, so subclasses override only
 * what they support.
 */
public abstract class MediaItem extends MediaObject {
    public long fileSize;
    public int duration;
    public String caption;
    public String description;
    public int width;
    public int height;
    public int indexInSet;
    public String title;
    public String subtitle;
    public int rotation;
    public long dateTaken;
    public int mediaType;
    public long mediaId;
    public long fileId;
    public boolean showTitle;
    public int orientation;
    public Path itemPath;
    /**
     * The file of a local item; null for items not stored locally.
     */
    public String filePath;

    public MediaItem() {
        this((Path) null, 0L);
        this.showTitle = false;
        this.fileId = 0L;
    }

    public MediaItem(Path path, long version) {
        super(path, version);
        this.itemPath = path;
    }

    /**
     * The item's title.
     */
    public String getName() {
        return title;
    }

    public String[] getTags() {
        return null;
    }

    /**
     * latLong needs at least two elements. Both are set to 0.
     */
    public void getLatLong(double[] latLong) {
        latLong[0] = 0.0D;
        latLong[1] = 0.0D;
    }

    public long getDateTakenValue() {
        return 0L;
    }

    public long getSize() {
        return 0L;
    }

    public String getMimeType() {
        return null;
    }

    public void prepare() {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getFilePath();

    protected void setIndex(int index) {
        this.indexInSet = index;
    }

    public int getRotation() {
        return 0;
    }

    public abstract ThreadPool$Job requestFullImage();

    public abstract ThreadPool$Job requestImage(int type);

    /**
     * handler, key and index are ignored by default. Both overloads fall back to
     * requestImage(type).
     */
    public ThreadPool$Job requestImage(int type, Handler handler, int index) {
        return this.requestImage(type);
    }

    public ThreadPool$Job requestImage(int type, Handler handler, String key, int index) {
        return this.requestImage(type);
    }

    public int getDisplayRotation() {
        return this.getRotation();
    }

    public Face[] getFaces() {
        Face[] faces = null;
        return faces;
    }

    /**
     * Whether a file of this item's name is in the folder; false for items without a file.
     */
    public boolean existsIn(String folderPath) {
        return false;
    }

    public boolean existsInAny(java.util.ArrayList folderPaths) {
        return false;
    }

    /**
     * Moves the item's file into the folder, keeping its name; items without a file stay.
     */
    public void moveTo(String folderPath) {
    }

    /**
     * Moves the item's file into the folder under the given name; items without a file stay.
     */
    public void moveTo(String folderPath, String fileName) {
    }

    public void ensureFileName() {
    }

    public void initMimeType() {
    }

    public android.net.Uri getFileUri() {
        return null;
    }
}
