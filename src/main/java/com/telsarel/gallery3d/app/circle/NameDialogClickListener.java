package com.telsarel.gallery3d.app.circle;

import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

/**
 * Buttons of the rename dialog: confirm renames the circle when the name is new and valid (not
 * empty, at most 50 bytes), cancel only closes; both put the keyboard away.
 */
class NameDialogClickListener implements View.OnClickListener {

	final ChangeCircleNameDialog dialog;

	NameDialogClickListener(ChangeCircleNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Blanks at both ends are trimmed before both checks and the comparison.
			String name = dialog.nameEditText.getText().toString().trim();
			if (name.length() < 1) {
				Toast.makeText(dialog.activity, R.string.input_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Counted in default-charset bytes, as the watcher counts; in UTF-8 a Chinese
			// character takes 3 bytes, so 16 fit and 17 do not.
			if (name.getBytes().length > NameTextWatcher.MAX_BYTES) {
				Toast.makeText(dialog.activity, R.string.input_folder_name_long,
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog.toggleKeyboard(false);
			// An unchanged name sends no request but still closes the dialog.
			if (!name.equals(dialog.activity.circleName))
				dialog.activity.updateCircleName(name);
			dialog.dismiss();
			break;
		case R.id.chanel:
			dialog.toggleKeyboard(false);
			dialog.dismiss();
			break;
		default:
		}
	}
}
