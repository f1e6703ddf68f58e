/*
 * Forwards the image picker's action bar tap to onActionBarClick when its current state is an
 * AlbumSetPage or an AlbumPage. Any other state ignores the tap.
 */
package com.telsarel.support.widget;

import android.view.View;

import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.AlbumSetPage;

class ImagePickerAlbumClickListener implements View.OnClickListener {

	final ImagePickerAction imagePickerAction;

	ImagePickerAlbumClickListener(ImagePickerAction imagePickerAction) {
		this.imagePickerAction = imagePickerAction;
	}

	@Override
	public void onClick(View v) {
		if (imagePickerAction.state instanceof AlbumSetPage)
			((AlbumSetPage) imagePickerAction.state).onActionBarClick();
		if (imagePickerAction.state instanceof AlbumPage)
			((AlbumPage) imagePickerAction.state).onActionBarClick();
	}

}
