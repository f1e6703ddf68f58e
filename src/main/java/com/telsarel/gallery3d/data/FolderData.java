package com.telsarel.gallery3d.data;

/**
 * A folder offered as a target when moving pictures: the name shown, its path on disk and how
 * many albums it holds.
 */
public class FolderData {
    public String name;
    public String path;
    public int count;

    /**
     * Values are stored as given, with no check for null or a negative count.
     */
    public FolderData(String name, String path, int count) {
        this.name = name;
        this.path = path;
        this.count = count;
    }
}
