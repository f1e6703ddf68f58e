package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.circle.FriendListAdapter;

import java.util.ArrayList;
import java.util.List;

import P.UserInfo;

/**
 * The search bar over a friend list: typing filters the adapter's friends by nickname on a worker
 * thread, and the button either opens the keyboard (tag 0) or clears the search (tag 1).
 */
public class SearchView {
	EditText searchEdit;
	ImageView searchButton;
	TextView hintText;
	View focusView;
	InputMethodManager inputMethodManager;
	FriendListAdapter slotSetView;
	ArrayList searchResults = new ArrayList();
	Handler handler = new SearchHandler(this);

	public SearchView(Context context, View searchBar) {
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		focusView = searchBar;
		searchEdit = (EditText) searchBar.findViewById(R.id.search_page_edit);
		searchButton = (ImageView) searchBar.findViewById(R.id.search_img);
		hintText = (TextView) searchBar.findViewById(R.id.search_result);
		// Tag 0 opens the keyboard and tag 1 clears the search; onSearchButtonClicked compares the
		// tag with equals.
		searchButton.setTag(Integer.valueOf(0));
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * The list the search filters and shows its results in.
	 */
	public void setAdapter(FriendListAdapter adapter) {
		slotSetView = adapter;
	}

	/**
	 * Empties the field and gives the adapter back its full list.
	 */
	public void clearSearch() {
		if (slotSetView != null) {
			// Message 2 goes to SearchHandler; without an adapter nothing is sent.
			handler.sendEmptyMessage(2);
		}
	}

	final void onSearchButtonClicked() {
		if (Integer.valueOf(1).equals(searchButton.getTag())) {
			clearSearch();
		} else {
			searchEdit.requestFocus();
			inputMethodManager.showSoftInput(searchEdit, 0);
		}
	}

	final void startSearch() {
		if (slotSetView != null) {
			// Starts a new thread on every call; without an adapter nothing is started.
			new SearchQueryThread(this).start();
		}
	}

	/**
	 * Adds to results every friend of the adapter whose nickname contains the condition, ignoring
	 * case.
	 */
	final void query(String condition, List results) {
		// An empty condition matches every friend that has a nickname.
		String key = condition.toLowerCase();
		ArrayList all = slotSetView.getAllFriends();
		for (int i = 0, n = all.size(); i < n; i++) {
			UserInfo friend = (UserInfo) all.get(i);
			String nickname = friend.getNickname();
			// Friends without a nickname never match. Matches are appended, so results should be
			// empty before the call.
			if (nickname != null && nickname.toLowerCase().contains(key)) {
				results.add(friend);
			}
		}
	}
}
