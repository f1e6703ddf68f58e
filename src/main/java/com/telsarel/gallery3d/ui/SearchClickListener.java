package com.telsarel.gallery3d.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final SearchView view;

	SearchClickListener(SearchView view) {
		this.view = view;
	}

	/**
	 * Only this id triggers a search, and any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131493113:
			view.onSearchButtonClicked();
		}
	}
}
