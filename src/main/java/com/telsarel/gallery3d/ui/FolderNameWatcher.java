/*
 * After each edit of the name field, rewrites the preview text from folderPrefix and the whole
 * current text.
 */
package com.telsarel.gallery3d.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the path preview at folderPrefix plus the typed name.
 */
class FolderNameWatcher implements TextWatcher {
	final CreateFolderDialog dialog;

	FolderNameWatcher(CreateFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.pathText.setText(dialog.folderPrefix + s.toString());
	}

	/**
	 * The per-change callbacks do nothing; only the finished text is needed.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
