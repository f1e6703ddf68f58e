/*
 * Refreshes one album's cover after a scan reports it changed. It reads the adapter source's
 * current sub-sets, passes them to the album manager if there is one, reloads the set at the given
 * index and replaces that index's cover entry, then notifies the data listener.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.MediaSet;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class AlbumRefreshTask implements Callable {
	final AlbumSetDataAdapter adapter;

	int index;

	public AlbumRefreshTask(AlbumSetDataAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public Void call() {
		// An index of -1 means there is no album to refresh, so the task does nothing and returns
		// null.
		if (this.index != -1) {
			ArrayList sets = ((LocalAlbumSet) this.adapter.source).getSubMediaSets();
			if (this.adapter.albumManager != null) {
				this.adapter.albumManager.update(sets);
			}
			MediaSet set = (MediaSet) sets.get(this.index);
			// The old cover is removed before the reload and the new one is inserted at the same
			// index, so coverItems keeps exactly one entry per album position.
			this.adapter.coverItems.remove(this.index);
			set.invalidate();
			// loadMode 1 fetches the version, loadMode 3 skips reloading, and any other mode
			// reloads.
			if (this.adapter.loadMode == 1) {
				set.getVersionFor(true, 0);
			} else if (this.adapter.loadMode != 3) {
				set.reloadVersion(false, true, 0);
			}
			int count = set.getMediaItemCount();
			if (count != 0) {
				// The last item of the set is used as its cover
				ArrayList items = set.getMediaItems(count - 1, 1);
				this.adapter.coverItems.add(this.index, items.get(0));
			} else {
				// An empty album keeps a null placeholder so the entries after it do not shift.
				this.adapter.coverItems.add(this.index, null);
			}
			this.adapter.dataListener.onItemChanged(this.index);
		}
		return null;
	}
}
