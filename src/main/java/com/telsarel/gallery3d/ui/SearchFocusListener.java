package com.telsarel.gallery3d.ui;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchView view;

	SearchFocusListener(SearchView view) {
		this.view = view;
	}

	/**
	 * Losing focus changes nothing here; the tag value 1 marks the button's alternate state.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			view.searchButton.setImageResource(2130837816);
			view.searchButton.setTag(Integer.valueOf(1));
		}
	}
}
