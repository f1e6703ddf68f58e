/*
 * Handles the delete-and-exit dialog: "sure" runs deleteAndExit on the activity and then closes,
 * while "chanel" only closes.
 */
package com.telsarel.gallery3d.app.circle;

import android.view.View;

import com.telsarel.gallery3d.R;

class DeleteAndExitDialogListener implements android.view.View.OnClickListener {

	final DeleteAndExitDialog dialog;
	
	DeleteAndExitDialogListener(DeleteAndExitDialog cd) {
		dialog = cd;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			dialog.activity.deleteAndExit();
			dialog.dismiss();
			break;
		case R.id.chanel:
			dialog.dismiss();
			break;
		default:
		}
	}

}
