package com.telsarel.gallery3d.app.circle;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

/**
 * Keeps the circle name typed in the rename dialog within MAX_BYTES bytes: characters just typed
 * or pasted that go past it are taken out again, with a toast.
 */
class NameTextWatcher implements TextWatcher {

	/** The longest name, in bytes, as the create page checks it. */
	static final int MAX_BYTES = 50;

	final ChangeCircleNameDialog dialog;
	private int insertStart;
	private int insertCount;

	NameTextWatcher(ChangeCircleNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Records where this change inserted text and how much, for afterTextChanged.
		insertStart = start;
		insertCount = count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int start = insertStart;
		int end = insertStart + insertCount;
		// Pure deletions and names within the limit pass untouched.
		if (insertCount == 0 || s.toString().getBytes().length <= MAX_BYTES)
			return;
		// Deleting calls this watcher again with nothing inserted, which returns at once.
		while (end > start && s.toString().getBytes().length > MAX_BYTES) {
			// Cuts from the end of the inserted run only, so older text stays; e.g. pasting "abc"
			// into 49 bytes keeps "a".
			s.delete(end - 1, end);
			end--;
		}
		Toast.makeText(dialog.activity, R.string.input_folder_name_long,
				Toast.LENGTH_SHORT).show();
	}
}
