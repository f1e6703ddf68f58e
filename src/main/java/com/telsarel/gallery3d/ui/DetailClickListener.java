package com.telsarel.gallery3d.ui;

import android.view.View;

/**
 * The dismiss button of the album set details.
 */
class DetailClickListener implements View.OnClickListener {
	final AlbumSetDetailDialog dialog;

	DetailClickListener(AlbumSetDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the dialog. The view's id is not checked.
		dialog.dismiss();
	}
}
