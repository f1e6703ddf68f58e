/*
 * However the details dialog is dismissed, the view's close listener is told, if one is set.
 */
package com.telsarel.gallery3d.ui;

import android.content.DialogInterface;

class DetailsDismissListener implements DialogInterface.OnDismissListener {
	final DialogDetailsView view;

	DetailsDismissListener(DialogDetailsView dialogdetailsview) {
		view = dialogdetailsview;
	}

	public void onDismiss(DialogInterface dialog) {
		if (view.closeListener != null)
			view.closeListener.onClose();
	}
}
