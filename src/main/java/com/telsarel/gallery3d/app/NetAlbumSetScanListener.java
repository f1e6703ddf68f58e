/*
 * Scan listener for a net album set; the scan continues only while the adapter's loader thread
 * exists and is active.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

class NetAlbumSetScanListener implements LocalAlbumSet$ReasurmAlbumScanListener {

	final NetAlbumSetDataAdapter adapter;

	NetAlbumSetScanListener(NetAlbumSetDataAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public boolean shouldContinue() {
		// A missing loader thread answers false, so the scan stops rather than running without
		// one.
		return adapter.loaderThread == null ? false : adapter.loaderThread.isActive();
	}

	@Override
	public void onAlbumLoaded(String name, long versionNumber, int index,
			final MediaSet mediaSet) {
		if (adapter.loaderThread != null && adapter.loaderThread.isActive()) {
		}
	}

}
