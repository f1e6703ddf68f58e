/*
 * Plain holder for one album's values, set and read through accessors with no checks. There are
 * two groups of fields: display values (name, path, cover path, counts, total size, date) and the
 * stored folder row (folder, its id, its name, the add and modify times, and the flags). Nothing
 * links the groups, and each setter writes only its own field.
 */
package com.telsarel.gallery3d.data;

public class GeneralAlbum {
    /**
     * Independent of folderId; each is set through its own setter.
     */
    private int id;

    private String name;

    private String path;

    private String coverPath;

    private int mediaCount;

    private int subAlbumCount;

    private long totalSize;

    private int faceCount;

    /**
     * The constructor starts this at -1, so an album whose date was never set can be told apart
     * from one dated at time zero.
     */
    private long date;

    /**
     * imageCount and videoCount are set separately from mediaCount; no setter keeps mediaCount
     * equal to their sum.
     */
    private int imageCount;

    private int videoCount;

    /**
     * The row of the album table this album is stored in: its folder (_folder), the folder's id
     * (_folder_id, the hash of the path), the folder's own name, the times it was added and last
     * modified, and its flags.
     */
    private String folder;

    private int folderId;

    private String fileName;

    private long dateAdded;

    private long dateModified;

    /**
     * The flag fields are stored as ints exactly as given, with no range check.
     */
    private int hidden;

    private int shielden;

    private int merge;

    private int custom;

    private int whitelist;

    /**
     * Strings start empty, not null, so getName, getPath and getCoverPath return non-null until a
     * setter passes null; counts and total size start at 0. The folder-row fields are not set here
     * and keep the Java defaults: null for folder and fileName, 0 for the numbers.
     */
    public GeneralAlbum() {
        name = "";
        path = "";
        coverPath = "";
        // Date and total size go through their setters while the other fields are written
        // directly; both setters only write the field.
        setDate(-1L);
        mediaCount = 0;
        subAlbumCount = 0;
        faceCount = 0;
        setTotalSize(0);
        imageCount = 0;
        videoCount = 0;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSubAlbumCount(int subAlbumCount) {
        this.subAlbumCount = subAlbumCount;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public long getDate() {
        return date;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getSubAlbumCount() {
        return subAlbumCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getShielden() {
        return shielden;
    }

    public void setShielden(int shielden) {
        this.shielden = shielden;
    }

    public int getMerge() {
        return merge;
    }

    public void setMerge(int merge) {
        this.merge = merge;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(int whitelist) {
        this.whitelist = whitelist;
    }
}
