/*
 * Applies one loaded item to the net album set adapter: it records the source version, adopts a
 * new size and shrinks the active and content ranges to fit, then, if the index falls in the
 * active range, stores the set and cover in a ring slot and notifies the listener.
 */
package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

class NetAlbumSetUpdateTask implements Callable<Void> {
	@Override
	public Void call() {
		// Nothing is applied when the adapter has no reload task.
		if (adapter.reloadTask == null) {
			return null;
		}
		PendingItemInfo pendingiteminfo = loadInfo;
		adapter.sourceVersion = pendingiteminfo.version;
		if (adapter.size != pendingiteminfo.count) {
			adapter.size = pendingiteminfo.count;
			if (adapter.dataListener != null) {
				adapter.dataListener.onSizeChanged(adapter.size, adapter.subSetCount);
			}

			if (adapter.activeEnd > adapter.size) {
				adapter.activeEnd = adapter.size;
			}
			if (adapter.contentEnd > adapter.size) {
				adapter.contentEnd = adapter.size;
			}
		}
		if (pendingiteminfo.index >= adapter.activeStart
				&& pendingiteminfo.index < adapter.activeEnd) {
			// Slots form a ring over the cover array: with 32 slots, index 40 maps to slot 8. The
			// listener hears only about a set whose id changed, and the first such content event
			// also fires onFirstContentLoaded once.
			int i = pendingiteminfo.index % adapter.coverItems.length;
			adapter.setVersions[i] = pendingiteminfo.version;
			long l = pendingiteminfo.mediaSet.getId();
			if (adapter.setIds[i] != l) {
				adapter.setIds[i] = l;
				adapter.sets[i] = pendingiteminfo.mediaSet;
				adapter.coverItems[i] = pendingiteminfo.mediaItem;
				if (adapter.dataListener != null
						&& pendingiteminfo.index >= adapter.contentStart
						&& pendingiteminfo.index < adapter.contentEnd) {
					adapter.dataListener.onContentChanged(pendingiteminfo.index);
					if (adapter.firstLoad) {
						adapter.dataListener.onFirstContentLoaded(pendingiteminfo.index);
						adapter.firstLoad = false;
					}
				}
			}
		}
		return null;
	}

	final NetAlbumSetDataAdapter adapter;
	private final PendingItemInfo loadInfo;

	public NetAlbumSetUpdateTask(NetAlbumSetDataAdapter netalbumsetdataadapter,
			PendingItemInfo pendingiteminfo) {
		super();
		adapter = netalbumsetdataadapter;
		loadInfo = pendingiteminfo;
	}
}
