/*
 * Receives scan events for the local album set and turns each one into a task that the adapter
 * runs with executeAndWait: removal, insertion, or a cover refresh at the reported index. When the
 * scan finishes, it reapplies or clears the filter if needed and refreshes the album manager. It
 * then stops the loader thread and clears its loading state. Cancellation follows the loader
 * thread's running flag.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.LocalAlbumSet$AlbumScanListener;
import com.telsarel.gallery3d.data.MediaSet;

class AlbumScanCallback implements LocalAlbumSet$AlbumScanListener {
	final LocalAlbumSetLoaderThread controller;

	AlbumScanCallback(LocalAlbumSetLoaderThread localAlbumSetLoaderThread) {
		this.controller = localAlbumSetLoaderThread;
	}

	private void refreshState() {
		// A rebuild happens when a refresh was forced, when the global filter setting differs from
		// the one last applied, or when a refresh is pending. For example, turning the filter on
		// since the last scan triggers applyFilter.
		if (this.controller.adapter.forceRefresh || this.controller.adapter.appliedFilter != Gallery.filterEnabled
				|| this.controller.adapter.pendingRefresh) {
			if (Gallery.filterEnabled) {
				this.controller.adapter.applyFilter();
			} else {
				this.controller.adapter.clearFilter();
			}
			this.controller.adapter.albumManager.refresh();
			// Recording the applied setting stops the next scan from rebuilding again for the same
			// filter.
			this.controller.adapter.appliedFilter = Gallery.filterEnabled;
			if (this.controller.adapter.forceRefresh) {
				this.controller.adapter.forceRefresh = false;
			}
		}
		// pendingRefresh is cleared whether or not a rebuild ran, so one request yields at most
		// one rebuild.
		if (this.controller.adapter.pendingRefresh) {
			this.controller.adapter.pendingRefresh = false;
		}
	}

	@Override
	public void onScanFinished() {
		// Once the loader has stopped running, a late finish is ignored and the loader's state is
		// left as it is.
		if (!isCancelled()) {
			refreshState();
			this.controller.terminate();
			this.controller.setLoading(false);
		}
	}

	@Override
	public void onAlbumRemoved(String str, int i) {
		this.controller.adapter.executeAndWait(
				new AlbumSetRemoveTask(this.controller.adapter, str, i));
	}

	@Override
	public void onAlbumAdded(String str, long j, int i, MediaSet mediaSet) {
		this.controller.adapter.executeAndWait(
				new AlbumSetInsertTask(this.controller.adapter, i, mediaSet,
						false));
	}

	@Override
	public void onAlbumUpdated(String str, long j, int i, MediaSet oldSet,
			MediaSet newSet) {
		this.controller.adapter.executeAndWait(
				new AlbumRefreshTask(this.controller.adapter, i));
	}

	@Override
	public boolean isCancelled() {
		return !this.controller.running;
	}
}
