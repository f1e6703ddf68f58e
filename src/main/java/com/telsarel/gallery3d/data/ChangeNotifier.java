package com.telsarel.gallery3d.data;

import android.net.Uri;

import com.telsarel.gallery3d.app.GalleryApp;

/**
 * Watches one content URI for a media set. A change marks it dirty and tells the set's listeners;
 * the set polls isDirty() when asked for its version, which also clears the mark.
 */
public class ChangeNotifier {
    private final MediaSet mediaSet;
    private boolean dirty;

    public ChangeNotifier(MediaSet set, Uri uri, GalleryApp application) {
        this.mediaSet = set;
        // Starts dirty so the first version query loads the set.
        this.dirty = true;
        application.getDataManager().registerChangeNotifier(uri, this);
    }

    public synchronized boolean isDirty() {
        // Read and clear under one lock, so each change is reported to exactly one poll.
        boolean wasDirty = dirty;
        dirty = false;
        return wasDirty;
    }

    /**
     * Marks the set dirty without telling its listeners.
     */
    public synchronized void markDirty() {
        dirty = true;
    }

    /**
     * Called by the data manager when the watched URI changes.
     */
    public void onChange(boolean selfChange) {
        boolean notify;
        synchronized (this) {
            // Listeners are told only on the clean-to-dirty step; further changes before the next
            // poll fold into it.
            notify = !dirty;
            dirty = true;
        }
        if (notify) {
            // Called outside the lock, so listeners that poll isDirty() do not run while it is
            // held.
            mediaSet.notifyListeners();
        }
    }
}
