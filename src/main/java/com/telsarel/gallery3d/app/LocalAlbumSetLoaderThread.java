/*
 * Scans a local album set on a background-priority thread and tells the adapter's handler when
 * loading starts and finishes. The album set is taken from the adapter's source only when that
 * source is a LocalAlbumSet. The scan uses the adapter's load mode and a callback bound to this
 * thread.
 */
package com.telsarel.gallery3d.app;

import android.os.Process;

import com.telsarel.gallery3d.data.LocalAlbumSet;

class LocalAlbumSetLoaderThread extends Thread {
    final AlbumSetDataAdapter adapter;

    volatile boolean running = true;
    private volatile boolean loading = false;
    private volatile LocalAlbumSet localAlbumSet;

    public LocalAlbumSetLoaderThread(AlbumSetDataAdapter adapter) {
        this.adapter = adapter;
        if (adapter.source instanceof LocalAlbumSet) {
            localAlbumSet = (LocalAlbumSet) adapter.source;
        }
    }

    final void setLoading(boolean loading) {
        // A message goes out only when the state actually changes, so repeated calls with the same
        // value send nothing.
        if (this.loading != loading) {
            this.loading = loading;
            // 1: loading started, 2: loading finished
            adapter.handler.sendEmptyMessage(loading ? 1 : 2);
        }
    }

    public void terminate() {
        // This only clears the running flag; nothing here interrupts a scan already in progress.
        running = false;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        setLoading(true);
        localAlbumSet.scanAlbums(new AlbumScanCallback(this), adapter.loadMode);
    }
}
