/*
 * Handles the upload dialog's two buttons. Cancel (R.id.chanel) dismisses the dialog. Confirm
 * validates the keyword and the chosen album, then starts the upload through the dialog's activity
 * state and dismisses.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;

class UploadDialogClickListener implements android.view.View.OnClickListener {

	final UploadImageDialog dialog;

	UploadDialogClickListener(UploadImageDialog uploadimagedialog) {
		dialog = uploadimagedialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.chanel: 
			dialog.dismiss();
			break;

		case R.id.sure: 
			Resources resources = dialog.context.getResources();
			// The dialog's context must be a GalleryActivity or this cast throws.
			Context context = ((GalleryActivity) dialog.context).getAndroidContext();
			String keyword = dialog.keywordEdit.getText().toString();
			// Checks run in order: empty keyword, over 50 bytes in the platform charset, then
			// albumId 0 meaning no target chosen. Each shows a short toast and leaves the dialog
			// open.
			if (keyword.length() < 1) {
				Toast.makeText(context, resources.getString(R.string.input_empty), 0).show();
			} else if (keyword.getBytes().length > 50) {
				Toast.makeText(context, resources.getString(R.string.input_folder_name_long), 0).show();
			} else if (dialog.albumId == 0) {
				// This toast uses the dialog's context and fixed text instead of a string
				// resource.
				Toast.makeText(dialog.context, "\u8bf7\u9009\u62e9\u76ee\u6807\u5708\u5b50", 0).show();
			} else {
				dialog.activityState.upload(keyword, dialog.albumId);
				dialog.dismiss();
			}
			break;
		}
	}
}
