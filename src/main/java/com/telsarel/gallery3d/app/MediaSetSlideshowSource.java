/*
 * Feeds a slideshow from a media set in order, fetching up to 32 items at a time into a cache.
 * getVersion clears the cache whenever the set's data version changes. getItem refills the cache,
 * starting at the requested index, whenever that index falls outside it. With loop set, indices
 * wrap around the current item count.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

import java.util.ArrayList;

class MediaSetSlideshowSource implements SlideshowDataAdapter.SlideshowSource {
	private final MediaSet mediaSet;
	private final boolean loop;
	private ArrayList<MediaItem> cache = new ArrayList<MediaItem>();
	private int cacheStart = 0;
	private long version = -1;

	public MediaSetSlideshowSource(MediaSet mediaSet, boolean loop) {
		this.mediaSet = mediaSet;
		this.loop = loop;
	}

	@Override
	public long getVersion() {
		long newVersion = mediaSet.getDataVersion();
		if (newVersion != version) {
			version = newVersion;
			cache.clear();
		}
		return version;
	}

	@Override
	public MediaItem getItem(int index) {
		if (loop) {
			int n = mediaSet.getMediaItemCount();
			if (n == 0) return null;
			// Example: with 10 items, index 23 maps to 3. An empty set returns null before the
			// modulo, which would otherwise divide by zero.
			index = index % n;
		}
		if (index < cacheStart || index >= cacheStart + cache.size()) {
			// The set gives nothing for a range that runs past its end.
			cache = mediaSet.getMediaItems(index,
					Math.min(32, mediaSet.getMediaItemCount() - index));
			cacheStart = index;
		}
		// A refill may return fewer items than asked, or none, so the index is checked again and
		// null is returned if it still falls outside.
		if (index >= cacheStart && index < cacheStart + cache.size()) {
			return cache.get(index - cacheStart);
		}
		return null;
	}

	@Override
	public void addContentListener(ContentListener listener) {
		mediaSet.addContentListener(listener);
	}

	@Override
	public void removeContentListener(ContentListener listener) {
		mediaSet.removeContentListener(listener);
	}
}
