/*
 * Forwards a tap on the album page action bar to onActionBarClick of the page held in the shared
 * AlbumPageAction's state.
 */
package com.telsarel.support.widget;

import android.view.View;

import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.NetAlbumPage;

class AlbumPageRefreshClickListener implements View.OnClickListener {

	final AlbumPageAction albumPageAction;

	AlbumPageRefreshClickListener(AlbumPageAction albumPageAction) {
		this.albumPageAction = albumPageAction;
	}

	@Override
	public void onClick(View v) {
		// Each type is tested on its own, so a state that is neither a NetAlbumPage nor an
		// AlbumPage makes the tap do nothing.
		if (albumPageAction.state instanceof NetAlbumPage)
			((NetAlbumPage) albumPageAction.state).onActionBarClick();
		if (albumPageAction.state instanceof AlbumPage)
			((AlbumPage) albumPageAction.state).onActionBarClick();
	}

}
