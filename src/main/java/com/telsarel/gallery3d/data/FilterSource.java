package com.telsarel.gallery3d.data;

/**
 * The media-type filters of a set: "/filter/mediatype/<type>/{<set path>}" shows the items of
 * the set of that type (2 images, 4 videos).
 */
class FilterSource extends MediaSource {
    private final DataManager dataManager;

    FilterSource(DataManager dataManager) {
        super("filter");
        this.dataManager = dataManager;
    }

    @Override
    public MediaObject createObject(Path path) {
        String[] segments = path.splitSegments();
        // Exactly four segments: source, "mediatype", the type number and the base set's path.
        if (segments.length == 4 && "mediatype".equals(segments[1])) {
            // A non-numeric type throws NumberFormatException, which getMediaObject turns into
            // null.
            int mediaType = Integer.parseInt(segments[2]);
            MediaSet baseSet = dataManager.getMediaSet(segments[3]);
            return baseSet == null ? null : new FilterSet(path, dataManager, baseSet, mediaType);
        }
        return null;
    }
}
