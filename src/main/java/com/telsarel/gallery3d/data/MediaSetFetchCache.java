package com.telsarel.gallery3d.data;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Reads the items of one media set a page at a time for a merged album, keeping the last page
 * (softly, so memory pressure may drop it).
 */
public class MediaSetFetchCache {
    private static final int PAGE_SIZE = 64;

    private final MediaSet baseSet;
    /**
     * The last page read. reset drops it, so the next getItem reads afresh.
     */
    private SoftReference cacheRef;
    private int startPos;

    public MediaSetFetchCache(MediaSet baseSet) {
        this.baseSet = baseSet;
    }

    public void reset() {
        cacheRef = null;
    }

    /**
     * The item at index, or null past the end of the set.
     */
    public MediaItem getItem(int index) {
        boolean needLoading = true;
        ArrayList cache = null;
        if (cacheRef != null) {
            cache = (ArrayList) cacheRef.get();
            // The cached page is reused only when it is still reachable and holds this index.
            if (cache != null && index >= startPos && index < startPos + cache.size()) {
                needLoading = false;
            }
        }
        if (needLoading) {
            // The new page starts at the index asked for. If pages 64..127 are cached, asking for
            // 63 reads 63..126.
            cache = baseSet.getMediaItems(index, PAGE_SIZE);
            cacheRef = new SoftReference(cache);
            startPos = index;
        }
        // Near the end of the set the page is shorter than PAGE_SIZE, and past the end it is
        // empty, so null is returned.
        if (index < startPos || index >= startPos + cache.size()) {
            return null;
        }
        return (MediaItem) cache.get(index - startPos);
    }
}
