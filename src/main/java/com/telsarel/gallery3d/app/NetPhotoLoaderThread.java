/*
 * Background loader for the net photo adapter. Each pass takes a snapshot of the adapter's window
 * through executeAndWait. Under DataManager.LOCK it checks the snapshot against the source's data
 * version, reloads the window's items when the data changed, and finds the current index again if
 * the current item moved. The result goes back through another executeAndWait. requestLoad and
 * terminate wake the thread, and loading start and end are sent to the adapter's handler as
 * messages 1 and 2.
 */
package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;

class NetPhotoLoaderThread extends Thread {
	final NetPhotoDataAdapter adapter;
	private volatile boolean active = true;

	private volatile boolean hasRequest = true;

	private boolean loading = false;

	NetPhotoLoaderThread(NetPhotoDataAdapter netPhotoDataAdapter) {
		super();
		this.adapter = netPhotoDataAdapter;
	}

	private MediaItem getItem(NetPhotoSnapshot data) {
		ArrayList list = data.items;
		// The current index is absolute, so it is shifted into the window. For example,
		// currentIndex 12 with start 10 gives list position 2; any position outside the window
		// gives null.
		int index = data.currentIndex - data.start;

		return index >= 0 && index < list.size() ? (MediaItem) list.get(index)
				: null;
	}

	private void setLoading(boolean loading) {
		// Only transitions are sent, so the handler receives one message per change of state.
		if (this.loading != loading) {
			this.loading = loading;
			adapter.handler.sendEmptyMessage(loading ? 1 : 2);
		}
	}

	private int computeIndex(NetPhotoSnapshot data) {
		int currentIndex = 0;
		// Without a path the current index stands; a null entry in the window is skipped.
		if (data.path == null) {
			currentIndex = data.currentIndex;
			return currentIndex;
		}
		ArrayList list = data.items;
		if (list != null) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				if (list.get(i) == null) {
					continue;
				}
				// Paths are compared by reference, so a match needs the very same Path object.
				if (((MediaItem) list.get(i)).getPath() == data.path) {
					return data.start + i;
				}
			}
		}

		// When the path is not in the window, the source searches for it, with the old index as a
		// hint.
		return adapter.source.indexOf(data.path, data.currentIndex);
	}

	public synchronized void requestLoad() {
		hasRequest = true;
		notifyAll();
	}

	public synchronized void terminate() {
		active = false;
		notifyAll();
	}

	@Override
	public void run() {
		// Priority -8 ranks above the default of 0, since Android thread priority values count
		// downward.
		android.os.Process.setThreadPriority(-8);
		while (active) {
			synchronized (this) {
				// Wait until a new load is requested
				if (!hasRequest && active) {
					setLoading(false);
					Utils.b(this);
					continue;
				}
			}
			// The flag is cleared before the snapshot is taken, so a request that arrives during
			// this pass starts another pass.
			hasRequest = false;
			NetPhotoSnapshot snapshot = (NetPhotoSnapshot) adapter
					.executeAndWait(new NetPhotoSnapshotTask(adapter));
			synchronized (DataManager.LOCK) {
				setLoading(true);
				if (snapshot != null) {
					long version = adapter.source.getDataVersion();
					adapter.forceReload = false;
					adapter.reloadPending = false;
					// A changed version marks the snapshot dirty and takes the new total count.
					if (snapshot.version != version) {
						snapshot.dirty = true;
						snapshot.size = adapter.source.getTotalMediaItemCount();
					}
					// A clean snapshot skips the item load and goes straight to the next pass.
					if (!snapshot.dirty)
						continue;
					snapshot.items = adapter.source.getItems(snapshot.start, snapshot.end
							- snapshot.start);
					MediaItem item = getItem(snapshot);
					// The index is looked up again only when the window is non-empty and the item
					// at the old index is missing or has another path.
					if (snapshot.end > 0
							&& (item == null || item.getPath() != snapshot.path)) {
						snapshot.currentIndex = computeIndex(snapshot);
					}
				}
			}
			if (snapshot != null)
				adapter.executeAndWait(new NetPhotoLoadTask(adapter, snapshot));
		}
	}
}
