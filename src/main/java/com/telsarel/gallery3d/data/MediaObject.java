/*
 * Base of every media object: it holds the Path the object is bound to and an id that serves as
 * its version. nextVersionNumber hands out increasing numbers from one static counter shared by
 * all instances. updateId takes a fresh number, so getDataVersion changes. Most other operations
 * default to doing nothing, returning false or null, or throwing UnsupportedOperationException,
 * for subclasses to override.
 */
package com.telsarel.gallery3d.data;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The constructor binds the Path to this object, so later lookups through path.getObject() find
 * it. An object made without a path is bound to none.
 */
public abstract class MediaObject {
    /**
     * Starts at 0, so the first number issued is 1.
     */
    private static long nextId = 0L;
    protected Path path;
    protected long id;

    /**
     * The version passed in becomes the initial id.
     */
    public MediaObject(Path path, long version) {
        if (path != null) {
            path.setObject(this);
        }
        this.path = path;
        this.id = version;
    }

    /**
     * Synchronized on the class, so concurrent callers each get a distinct number.
     */
    public static synchronized long nextVersionNumber() {
        return ++nextId;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void updateFields(String key, String value) {
    }

    public boolean rename(String newName) {
        return false;
    }

    public int getTotalCount() {
        throw new UnsupportedOperationException();
    }

    public int getSubCount() {
        return 0;
    }

    public boolean moveItems(ArrayList paths) {
        return false;
    }

    public void setTitle(String title) {
    }

    public MediaDetails getDetails(int type) {
        return new MediaDetails();
    }

    public Uri getContentUri() {
        throw new UnsupportedOperationException();
    }

    public void setRotation(int degrees) {
        throw new UnsupportedOperationException();
    }

    public int getSupportedOperations() {
        return 0;
    }

    public void reset() {
    }

    public void delete() {
        throw new UnsupportedOperationException();
    }

    public Uri getPlaybackUri() {
        throw new UnsupportedOperationException();
    }

    public int getMediaType() {
        return 1;
    }

    public boolean isEmpty() {
        return false;
    }

    public Path getPath() {
        return this.path;
    }

    public long getId() {
        return this.id;
    }

    /**
     * The version of this object: it changes whenever its content does.
     */
    public long getDataVersion() {
        return this.id;
    }

    /**
     * Subclasses call this after their content changes, so the version seen by callers moves
     * forward.
     */
    public long updateId() {
        this.id = nextVersionNumber();
        return this.id;
    }
}
