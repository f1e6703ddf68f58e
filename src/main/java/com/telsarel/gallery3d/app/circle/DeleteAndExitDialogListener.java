package com.telsarel.gallery3d.app.circle;

import android.view.View;

class DeleteAndExitDialogListener implements android.view.View.OnClickListener {

	final DeleteAndExitDialog dialog;
	
	DeleteAndExitDialogListener(DeleteAndExitDialog cd) {
		dialog = cd;
	}
	
	@Override
	public void onClick(View v) {
		// Confirm deletes and exits; cancel only dismisses.
		switch (v.getId()) {
		case 2131492910:
			dialog.activity.deleteAndExit();
			dialog.dismiss();
			break;
		case 2131492915:
			dialog.dismiss();
			break;
		default:
		}
	}

}
