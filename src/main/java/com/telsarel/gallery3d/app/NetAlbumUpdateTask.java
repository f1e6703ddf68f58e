/*
 * Applies one loaded data range to the net album adapter's cache. It records the source version,
 * updates the size and clamps the content and active ends to it. It then copies the loaded items
 * that fall inside the content window into ring slots. Changes inside the active window are
 * reported to the data listener.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ClusterTitleMediaItem;
import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class NetAlbumUpdateTask implements Callable {
	private DataRange loadResult;
	final NetAlbumDataAdapter adapter;

	public NetAlbumUpdateTask(NetAlbumDataAdapter adapter, DataRange loadResult) {
		this.adapter = adapter;
		this.loadResult = loadResult;
	}

	@Override
	public Void call() {
		DataRange receive = loadResult;
		adapter.sourceVersion = receive.version;
		// The size change is reported before any items, and clamping keeps both windows within the
		// new size.
		if (adapter.size != receive.size) {
			adapter.size = receive.size;
			if (adapter.dataListener != null)
				adapter.dataListener.onSizeChanged(adapter.size);
			if (adapter.contentEnd > adapter.size)
				adapter.contentEnd = adapter.size;
			if (adapter.activeEnd > adapter.size)
				adapter.activeEnd = adapter.size;
		}
		ArrayList items = receive.items;
		if (items != null) {
			// Only the overlap of the loaded range and the content window is copied. For example,
			// start 95 with 10 items and a 100-to-103 window copies indexes 100, 101 and 102.
			int start = Math.max(receive.start, adapter.contentStart);
			int end = Math.min(receive.start + items.size(), adapter.contentEnd);
			for (int j = start; j < end; j++) {
				// slot in the cache ring buffer
				int k = j % 1000;
				adapter.setVersions[k] = receive.version;
				MediaItem item = (MediaItem) items.get(j - receive.start);
				if (item != null) {
					long itemVersion = item.getDataVersion();
					// Cluster title items are always replaced, even when their data version is
					// unchanged.
					if (adapter.itemVersions[k] != itemVersion || (item instanceof ClusterTitleMediaItem)) {
						adapter.itemVersions[k] = itemVersion;
						adapter.data[k] = item;
						if (adapter.dataListener != null && j >= adapter.activeStart && j < adapter.activeEnd)
							adapter.dataListener.onItemChanged(j);
					}
				} else {
					// A null item clears its slot and shrinks the size by one, with no listener
					// call.
					adapter.data[k] = null;
					adapter.size--;
				}
			}
		}
		return null;
	}
}
