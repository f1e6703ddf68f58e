package com.telsarel.gallery3d.data;

import java.util.ArrayList;

/**
 * The photos one member added to a shared album at one time (an "action"), with its title, its
 * creator and when it was added.
 */
public class ActionGroup {
    /**
     * Starts empty; setItems stores the given list as it is, without copying, and null too.
     */
    private ArrayList<MediaItem> items = new ArrayList<MediaItem>();
    private String title;
    private int creatorId;
    private long time;

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
