/*
 * Loads avatar images into ImageViews and checks two caches first, which all instances share. One
 * holds strong references in a map ordered by last use, and the other holds soft references. A
 * cache miss starts an ImageDownloadTask, which is recorded in the view's tag through DownloadTag.
 * This lets a later request for the same view either cancel the old task or skip starting a new
 * one.
 */
package com.telsarel.gallery3d.app.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloader {
	/**
	 * Strong cache of up to 50 entries, guarded by synchronizing on the map itself.
	 */
	static final HashMap cache = new BitmapLruCache(50, 0.75F, true);
	/**
	 * Soft-reference cache; its map is concurrent, so it is read without a lock.
	 */
	static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			50);
	private final Handler handler = new Handler();
	private final Runnable cleanupRunnable = new CacheCleanupRunnable(this);
	Context context;

	public ImageDownloader(Context c) {
		context = c;
	}

	private Bitmap getCachedBitmap(String url) {
		synchronized (cache) {
			Bitmap bitmap = (Bitmap) cache.get(url);
			if (bitmap != null) {
				// Removing and re-adding the bitmap marks it as the most recently used entry.
				cache.remove(url);
				cache.put(url, bitmap);
				return bitmap;
			}
		}
		SoftReference bitmapRef = (SoftReference) softCache
				.get(url);
		if (bitmapRef != null) {
			Bitmap bitmap = (Bitmap) bitmapRef.get();
			if (bitmap != null) {
				return bitmap;
			}
			// The bitmap was collected, so the empty reference is removed.
			softCache.remove(url);
		}
		return null;
	}

	static ImageDownloadTask getTaskOf(ImageView imageView) {
		if (imageView != null) {
			Object tag = imageView.getTag();
			if ((tag instanceof DownloadTag)) {
				DownloadTag bdw = (DownloadTag) tag;
				return bdw.getTask();
			}
		}
		return null;
	}

	private void startDownload(String url, ImageView imageView, String defaultUrl) {
		if (url == null) {
			// A null url only clears the view's tag, so any earlier task is no longer linked to
			// the view.
			imageView.setTag(null);
			return;
		}
		if (cancelPreviousTask(url, imageView)) {
			ImageDownloadTask task = new ImageDownloadTask(this, imageView);
			DownloadTag tag = new DownloadTag(task);
			imageView.setTag(tag);
			task.execute(new String[] { url, defaultUrl });
		}
	}

	/**
	 * Returns false when the view is already downloading this url, so no duplicate task starts. A
	 * task for any other url is cancelled, and true is returned.
	 */
	private static boolean cancelPreviousTask(String url, ImageView imageView) {
		ImageDownloadTask task = getTaskOf(imageView);
		if (task != null) {
			String previousUrl = task.url;
			if ((previousUrl == null) || (!previousUrl.equals(url))) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	public void clearCache() {
		cache.clear();
		softCache.clear();
	}

	public void display(String url, ImageView imageView) {
		display(url, imageView, null);
	}

	public void display(String url, ImageView imageView, String defaultUrl) {
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap == null)
			startDownload(url, imageView, defaultUrl);
		else {
			// A pending task for a different url is cancelled so that it cannot overwrite the
			// cached bitmap set here.
			cancelPreviousTask(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
}
