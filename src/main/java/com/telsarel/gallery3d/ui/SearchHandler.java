package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telsarel.gallery3d.R;

class SearchHandler extends Handler {
	final SearchView view;

	SearchHandler(SearchView view) {
		super();
		this.view = view;		
	}

	@Override
	public void handleMessage(Message msg) {
		// 1 shows a progress hint, 3 shows the results, and 2 resets the search to the full list.
		switch (msg.what) {
		case 3:
			view.hintText.setText(msg.arg1);
			view.searchResults.clear();
			view.searchResults.addAll((java.util.List) msg.obj);
			// notify SlotsetView that there is data need to display.
			view.slotSetView.setDisplayedFriends(view.searchResults);
			view.slotSetView.notifyDataSetChanged();
			break;
		case 1:
			view.hintText.setText(msg.arg1);
			view.hintText.setVisibility(View.VISIBLE);
			break;
		case 2:
			view.searchEdit.getText().clear();
			view.hintText.setVisibility(View.GONE);
			if(view.inputMethodManager.isActive()) {
				// hide virtual keyboard
				view.inputMethodManager.hideSoftInputFromWindow(view.searchEdit.getWindowToken(), 0);
			}
			view.focusView.requestFocus();			
			// search button change
			view.searchButton.setImageResource(R.drawable.search_handler_0137);
			// Tag 0 pairs with the icon above, while the focus listener sets tag 1.
			view.searchButton.setTag(0);

			// data change
			view.searchResults.clear();
			// let dispalyed hidden message to GONE.
			view.hintText.setVisibility(View.GONE);
			// notify subclass slot set view data change.
			view.slotSetView.setDisplayedFriends(view.slotSetView.getAllFriends());
			// notify slotsetview to redraw 
			view.slotSetView.notifyDataSetChanged();

			break;
		}
	}
}
