/*
 * Scan callback that passes each loaded album and its index to AlbumSetDataAdapter.updateAlbum,
 * with false as the last argument. shouldContinue always returns true, so this listener never cuts
 * a scan short.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

/**
 * 相册加载回调
 */
class AlbumSetAlwaysScanListenerThree implements LocalAlbumSet$ReasurmAlbumScanListener {
	final AlbumSetDataAdapter adapter;

	AlbumSetAlwaysScanListenerThree(AlbumSetDataAdapter _adapter) {
		adapter = _adapter;
	}

	@Override
	public boolean shouldContinue() {
		return true;
	}

	@Override
	public void onAlbumLoaded(String url, long size, int idx, MediaSet mediaSet) {
		adapter.updateAlbum(idx, mediaSet, false);
	}
}
