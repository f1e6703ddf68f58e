/*
 * Holds a bitmap softly and keeps the file name it was loaded for, so that after the bitmap is
 * collected and the reference reaches the queue, its owner can still find which entry to remove.
 */
package com.telsarel.gallery3d.app.circle;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class CachedBitmapRef extends SoftReference<Bitmap> {

	String url = "";

	final BitmapCache cache;

	public CachedBitmapRef(BitmapCache cache, Bitmap bitmap,
			ReferenceQueue queue, String filename) {
		super(bitmap, queue);
		this.cache = cache;
		url = filename;
	}

}
