package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.app.GalleryActivity;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Where the items of a page were last drawn, by item identity, so that the next page can animate
 * them from there. Positions are kept in screen coordinates: the page that stores or reads them
 * sets the offset of its slot view first (setOffset), and positions go in and come out relative
 * to that view. One repository per activity.
 */
public class PositionRepository {
    /**
     * Weak keys let a finished activity and its repository be collected. getInstance locks the map
     * because it can be reached from any thread.
     */
    private static final WeakHashMap<GalleryActivity, PositionRepository> INSTANCES =
            new WeakHashMap<GalleryActivity, PositionRepository>();

    /**
     * Keyed by identity and kept in screen coordinates; putPosition replaces an older entry for
     * the same identity.
     */
    private final HashMap<Long, PositionRepository$Position> data =
            new HashMap<Long, PositionRepository$Position>();
    private final PositionRepository$Position tempPosition = new PositionRepository$Position();
    private int offsetX;
    private int offsetY;

    public static PositionRepository getInstance(GalleryActivity activity) {
        synchronized (INSTANCES) {
            PositionRepository repository = INSTANCES.get(activity);
            if (repository == null) {
                repository = new PositionRepository();
                INSTANCES.put(activity, repository);
            }
            return repository;
        }
    }

    /**
     * The top-left corner of the view whose positions are stored and read next.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The stored position relative to the current offset, or null. The result is one shared
     * object that the next call overwrites.
     */
    public PositionRepository$Position get(Long identity) {
        PositionRepository$Position position = data.get(identity);
        if (position == null) return null;
        tempPosition.set(position);
        // Example: a stored x of 300 read with an offset of 100 comes back as 200.
        tempPosition.x -= offsetX;
        tempPosition.y -= offsetY;
        return tempPosition;
    }

    /**
     * Stores a copy of the position, given relative to the current offset.
     */
    public void putPosition(Long identity, PositionRepository$Position position) {
        // A fresh object for every entry, so the caller may keep reusing its own position and
        // tempPosition is never stored.
        PositionRepository$Position stored = new PositionRepository$Position();
        stored.set(position);
        // Converts to screen coordinates, so a page with a different offset reads back the same
        // place on screen.
        stored.x += offsetX;
        stored.y += offsetY;
        data.put(identity, stored);
    }

    public void clear() {
        data.clear();
    }
}
