package com.telsarel.gallery3d.app.circle;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ImageDownloader's first-level cache: holds at most maxSize bitmaps (by URL); the least recently
 * used one beyond that moves to the soft-reference level.
 */
class BitmapLruCache extends LinkedHashMap<String, Bitmap> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	BitmapLruCache(int maxSize, float loadFactor, boolean accessOrder) {
		super(maxSize, loadFactor, accessOrder);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		// Runs after each put. Past maxSize, the eldest entry (least recently used when
		// accessOrder is true) is kept softly in the second level before this map drops it.
		if (size() > maxSize) {
			ImageDownloader.softCache.put(eldest.getKey(),
					new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
}
