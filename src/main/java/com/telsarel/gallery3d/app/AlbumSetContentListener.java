package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

/**
 * Content listener bound to an album-set adapter; its dirty callback has an empty body.
 */
class AlbumSetContentListener implements ContentListener {
	final AlbumSetDataAdapter adapter;

	AlbumSetContentListener(AlbumSetDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onContentDirty() {
	}
}
