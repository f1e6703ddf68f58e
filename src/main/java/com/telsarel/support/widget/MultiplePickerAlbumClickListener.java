/*
 * Forwards the multiple picker's action bar tap to onActionBarClick when its current state is an
 * AlbumPage, and otherwise ignores it.
 */
package com.telsarel.support.widget;

import android.view.View;

import com.telsarel.gallery3d.app.AlbumPage;

class MultiplePickerAlbumClickListener implements View.OnClickListener {

	final MultiplePickerAction multiplePickerAction;

	MultiplePickerAlbumClickListener(MultiplePickerAction multiplePickerAction) {
		this.multiplePickerAction = multiplePickerAction;
	}

	@Override
	public void onClick(View v) {
		if (multiplePickerAction.state instanceof AlbumPage)
			((AlbumPage) multiplePickerAction.state).onActionBarClick();
	}

}
