package com.telsarel.gallery3d.data;

/**
 * Puts the path of each item of the filter's media type into its slot; other slots stay null.
 */
public class FilterPathCollector implements MediaSet$ItemConsumer {
    final FilterSet owner;
    private final int total;
    private final Path[] buffer;

    public FilterPathCollector(FilterSet owner, int total, Path[] buffer) {
        this.owner = owner;
        this.total = total;
        this.buffer = buffer;
    }

    @Override
    public void onItem(int index, MediaItem item) {
        if (item.getMediaType() == owner.mediaType) {
            // Only indexes in [0, total) are written. Others are dropped instead of throwing.
            if (index < 0 || index >= total) {
                return;
            }
            buffer[index] = item.getPath();
        }
    }
}
