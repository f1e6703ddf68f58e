package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

/**
 * Dispatches action bar clicks on the album set page: the refresh / add icon acts on the tab shown;
 * select and cancel act only while selection mode is on.
 */
class AlbumSetPageClickListener implements View.OnClickListener {

	final AlbumSetPageAction pageAction;

	AlbumSetPageClickListener(AlbumSetPageAction pageAction) {
		this.pageAction = pageAction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selection_menu:
			if (pageAction.selectionManager.inSelectionMode())
				pageAction.page.onActionBarClick();
			break;
		case R.id.album_page_expand_mode:
			pageAction.page.onActionBarClick();
			break;
		case R.id.abstract_mode_title:
			if (pageAction.selectionManager.inSelectionMode())
				pageAction.page.onActionBarClick();
			break;
		}
	}

}
