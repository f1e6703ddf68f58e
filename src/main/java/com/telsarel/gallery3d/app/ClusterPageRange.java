package com.telsarel.gallery3d.app;

/**
 * The slots ClusterAlbumDataAdapter's loader is to read next: length slots from start, at the
 * source's version, with the number of slots (size) the adapter has.
 */
class ClusterPageRange {
    public int start;
    public int length;
    /**
     * The loader counts it again when version no longer matches the source's.
     */
    public int size;
    public long version;
}
