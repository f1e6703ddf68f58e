/*
 * Holds two futures for an album-set page, selected by type. Type 0 selects the primary slot and
 * any other value the secondary slot, for both reading and storing.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;

class PageSession {
	public Future primaryFuture;

	public Future secondaryFuture;

	final AlbumSetPage page;

	PageSession(AlbumSetPage albumSetPage) {
		this.page = albumSetPage;
	}

	public Future getFuture(int type) {
		if (type == 0) {
			return this.primaryFuture;
		}
		return this.secondaryFuture;
	}

	public void setFuture(int type, Future future) {
		if (type == 0) {
			this.primaryFuture = future;
		} else {
			this.secondaryFuture = future;
		}
	}
}
