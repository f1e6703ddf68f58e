/*
 * Dismisses the DecodeThumbFailDialog it was built with whenever a view it is attached to is
 * clicked.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

/**
 * The notice's only button closes it.
 */
class DecodeFailClickListener implements View.OnClickListener {
	final DecodeThumbFailDialog dialog;

	DecodeFailClickListener(DecodeThumbFailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
