package com.telsarel.gallery3d.app.circle;

/**
 * Empties ImageDownloader's caches when its handler runs it.
 */
class CacheCleanupRunnable implements Runnable {

	final ImageDownloader downloader;

	CacheCleanupRunnable(ImageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		// Holds the downloader strongly, so a pending post keeps it alive until run.
		downloader.clearCache();
	}
}
