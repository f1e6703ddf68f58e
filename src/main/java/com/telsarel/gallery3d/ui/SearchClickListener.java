/*
 * Starts a search only when the clicked view is the search image; other views are ignored.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

import com.telsarel.gallery3d.R;

class SearchClickListener implements View.OnClickListener {
	final SearchView view;

	SearchClickListener(SearchView view) {
		this.view = view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img:
			view.onSearchButtonClicked();
		}
	}
}
