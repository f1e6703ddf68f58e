/*
 * Handles the two buttons of a ConfirmationDialog: "sure" calls exit or clear on the activity,
 * depending on the dialog's mode, and both buttons close the dialog.
 */
package com.telsarel.gallery3d.app.circle;

import android.view.View;

import com.telsarel.gallery3d.R;

class ConfirmationDialogListener implements android.view.View.OnClickListener {

	final ConfirmationDialog dialog;
	
	ConfirmationDialogListener(ConfirmationDialog cd) {
		dialog = cd;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Mode 0 confirms exit and mode 1 confirms clear; any other mode only dismisses.
			if (dialog.mode == 0) {
				dialog.activity.onConfirmExit();
			} else if (dialog.mode == 1) {
				dialog.activity.onConfirmClear();
			}
			dialog.dismiss();
			break;
		case R.id.chanel:
			dialog.dismiss();
			break;
		default:
		}
	}

}
