package com.telsarel.gallery3d.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * Buttons of the new-folder dialog: confirm (sure) checks the name and creates the folder,
 * cancel (chanel) closes the dialog. Both hide the keyboard the dialog opened.
 */
class FolderButtonListener implements View.OnClickListener {
	final CreateFolderDialog dialog;

	FolderButtonListener(CreateFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure: {
			Resources r = dialog.context.getResources();
			// Checks run in order: empty name, characters, then byte length. The byte length uses
			// Android's UTF-8 default, so 17 CJK characters (51 bytes) are too long while 50 ASCII
			// ones pass.
			String name = dialog.nameEdit.getText().toString();
			// The first failing check shows its toast and leaves the dialog open.
			if (name.length() < 1) {
				Toast.makeText(dialog.context, r.getString(R.string.input_empty), Toast.LENGTH_SHORT).show();
				return;
			} else if (!GalleryUtils.matchesPattern("[-|——|_|A-Za-z|0-9|一-龥]*", name)) {
				Toast.makeText(dialog.context, r.getString(R.string.input_folder_name_rule_error), Toast.LENGTH_SHORT).show();
				return;
			} else if (name.getBytes().length > 50) {
				Toast.makeText(dialog.context, r.getString(R.string.input_folder_name_long), Toast.LENGTH_SHORT).show();
				return;
			}
			// The keyboard is hidden before the dialog goes, on both buttons.
			dialog.toggleKeyboard(false);
			dialog.albumSetPage.createFolder(name);
			dialog.dismiss();
			break;
		}
		case R.id.chanel:
			dialog.toggleKeyboard(false);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
