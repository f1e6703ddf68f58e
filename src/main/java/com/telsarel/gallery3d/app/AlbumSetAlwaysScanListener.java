/*
 * Scan callback that forwards every loaded album to the adapter at its index. It never asks the
 * scan to stop, whatever state the adapter's scan task is in.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

/**
 * 相册加载回调
 */
class AlbumSetAlwaysScanListener
        implements LocalAlbumSet$ReasurmAlbumScanListener {
    final AlbumSetDataAdapter adapter;

    AlbumSetAlwaysScanListener(AlbumSetDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAlbumLoaded(String name, long dateModified, int index, MediaSet album) {
        adapter.updateAlbum(index, album, false);
    }

    @Override
    public boolean shouldContinue() {
        return true;
    }
}
