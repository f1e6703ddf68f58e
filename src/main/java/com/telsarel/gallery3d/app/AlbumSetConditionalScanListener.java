/*
 * Scan callback tied to the adapter's scanTask: albums are forwarded, and the scan goes on, only
 * while that task exists and is running.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$ReasurmAlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

/**
 * 相册加载回调
 */
class AlbumSetConditionalScanListener
        implements LocalAlbumSet$ReasurmAlbumScanListener {
    final AlbumSetDataAdapter adapter;

    AlbumSetConditionalScanListener(AlbumSetDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAlbumLoaded(String name, long dateModified, int index, MediaSet album) {
        // Albums from a scan whose task has been cleared or has stopped are dropped instead of
        // updating the adapter.
        if (adapter.scanTask != null && adapter.scanTask.isRunning()) {
            adapter.updateAlbum(index, album, false);
        }
    }

    @Override
    public boolean shouldContinue() {
        // A null task stops the scan.
        return adapter.scanTask == null ? false : adapter.scanTask.isRunning();
    }
}
