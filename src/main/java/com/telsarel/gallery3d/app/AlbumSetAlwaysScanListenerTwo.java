/*
 * Scan listener that hands every album it receives to the adapter's updateAlbum at the given
 * index, with false as the flag. It always answers true when asked whether to continue, so the
 * scan runs to its end.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

/**
 * 相册加载回调
 */
class AlbumSetAlwaysScanListenerTwo implements LocalAlbumSet$ReasurmAlbumScanListener {
	final AlbumSetDataAdapter adapter;

	AlbumSetAlwaysScanListenerTwo(AlbumSetDataAdapter _adapter) {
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
