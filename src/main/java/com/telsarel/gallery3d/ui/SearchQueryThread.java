package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.R;

class SearchQueryThread extends Thread {
	final SearchView view;

	SearchQueryThread(SearchView view) {
		super();
		this.view = view;
	}

	/**
	 * Runs off the UI thread, so every UI change, the results included, goes through the handler;
	 * empty text does nothing.
	 */
	@Override
	public void run() {
		int search_status;
		String query_condition = view.searchEdit.getText().toString();

		java.util.ArrayList results = new java.util.ArrayList();
		if (query_condition.length() > 0) {
			// notify slotsetview to Searching 
			view.handler.sendMessage(view.handler.obtainMessage(
					1,
					R.string.searching, 0));
			// query 
			view.query(query_condition, results);
			//set search status value
			search_status = (results.size() == 0 ? R.string.no_search_result
					: R.string.search_end);
			//notify slotsetview to refresh view 
			view.handler.sendMessage(view.handler.obtainMessage(
					3, search_status, 0, results));
		}
	}
}
