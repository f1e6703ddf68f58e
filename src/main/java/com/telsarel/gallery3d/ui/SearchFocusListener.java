/*
 * On gaining focus, swaps the search button image and tags it 1; losing focus changes nothing
 * here.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

import com.telsarel.gallery3d.R;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchView view;

	SearchFocusListener(SearchView view) {
		this.view = view;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			view.searchButton.setImageResource(R.drawable.search_focus_listener_0138);
			view.searchButton.setTag(Integer.valueOf(1));
		}
	}
}
