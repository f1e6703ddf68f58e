/*
 * Any button of the details dialog dismisses it; which button was pressed is ignored.
 */
package com.telsarel.gallery3d.ui;

import android.content.DialogInterface;

class DetailsClickListener implements DialogInterface.OnClickListener {
	final DialogDetailsView view;

	DetailsClickListener(DialogDetailsView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialoginterface, int which) {
		view.dialog.dismiss();
	}
}
