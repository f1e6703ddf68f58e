/*
 * Callable that copies NetPhotoDataAdapter's version, item path, current index, active range and
 * size into a new NetPhotoSnapshot. The dirty flag is computed from the image cache at the same
 * time.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.concurrent.Callable;

class NetPhotoSnapshotTask implements Callable<NetPhotoSnapshot> {

    final NetPhotoDataAdapter adapter;

    NetPhotoSnapshotTask(final NetPhotoDataAdapter adp) {
        adapter = adp;
    }

    @Override
    public NetPhotoSnapshot call() {
        NetPhotoSnapshot sp = new NetPhotoSnapshot();
        sp.version = adapter.sourceVersion;
        sp.dirty = needsReload();
        sp.path = adapter.itemPath;
        sp.currentIndex = adapter.currentIndex;
        sp.start = adapter.activeStart;
        sp.end = adapter.activeEnd;
        sp.size = adapter.size;
        return sp;
    }

	/**
	 * The image cache is a ring of 16 slots indexed by i % 16; for example, range 14 to 18 checks
	 * slots 14, 15, 0 and 1. The snapshot is dirty if any slot in the range is empty. It is also
	 * dirty if the current slot is empty or holds an item whose path is not the same object as
	 * itemPath, since != compares references.
	 */
	private boolean needsReload() {
        for (int i = adapter.activeStart; i < adapter.activeEnd; ++i) {
            if (adapter.imageCache[i % 16] == null) {
                return true;
            }
        }
        MediaItem item = adapter.imageCache[adapter.currentIndex
                % 16];
        return item == null || item.getPath() != adapter.itemPath;
    }
}
