/*
 * Dialog button listener that cancels the dialog whichever button is clicked, so any cancel
 * listener on the dialog then runs.
 */
package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final AbstractGalleryActivity activity;

	CancelDialogListener(AbstractGalleryActivity abstractgalleryactivity) {
		super();
		activity = abstractgalleryactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
