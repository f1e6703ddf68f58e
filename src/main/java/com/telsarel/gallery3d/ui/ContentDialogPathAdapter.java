package com.telsarel.gallery3d.ui;

import java.util.Arrays;

/**
 * Shows the dialog's message text, one row per line.
 */
class ContentDialogPathAdapter extends TextRowsAdapter {
	ContentDialogPathAdapter(ContentDialog dialog, String content) {
		super(dialog.getContext());
		// Null content leaves no rows. split drops trailing empty lines.
		if (content != null) {
			rows.addAll(Arrays.asList(content.split("\n")));
		}
	}
}
