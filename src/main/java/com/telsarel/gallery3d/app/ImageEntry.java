/*
 * Mutable record of one image's loading state, whose public fields are read and written directly
 * by other code; a new entry starts not ready, at generation 0.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.GifImageDecoder;

class ImageEntry {
	public Future decodeFuture;
	public int index;
	public Future bitmapFuture;
	public Bitmap bitmap;
	public boolean ready;
	public int generation;
	public GifImageDecoder gifDecoder;

	public ImageEntry() {
		generation = 0;
		ready = false;
	}
}
