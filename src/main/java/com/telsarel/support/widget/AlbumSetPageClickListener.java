package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

/**
 * Dispatches action bar clicks on the album set page; select and cancel act only while selection
 * mode is on.
 */
class AlbumSetPageClickListener implements View.OnClickListener {

	final AlbumSetPageAction pageAction;

	AlbumSetPageClickListener(AlbumSetPageAction pageAction) {
		this.pageAction = pageAction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_select:
			if (pageAction.selectionManager.inSelectionMode())
				pageAction.page.onActionBarClick();
			break;
		case R.id.action_details:
			pageAction.page.toggleDetailView();
			break;
		case R.id.action_cancel4:
			if (pageAction.selectionManager.inSelectionMode())
				pageAction.page.onActionBarClick();
			break;
		}
	}

}
