/*
 * Starts a search on every text change. When the field becomes empty, it clears the results, hides
 * the hint and shows the full friend list again.
 */
package com.telsarel.gallery3d.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final SearchView view;

	SearchTextWatcher(SearchView view) {
		this.view = view;
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			view.searchResults.clear();
            view.hintText.setVisibility(View.GONE);
			view.slotSetView.setDisplayedFriends(view.slotSetView.getAllFriends());
			view.slotSetView.notifyDataSetChanged();
        }
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Fires on every edit, including the one that empties the field.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		view.startSearch();
	}
}
