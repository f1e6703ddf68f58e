package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Taps on the invite list: a friend row is chosen or unchosen, and the tool bar shows the chosen
 * friends' icons. The footer row (a position past the friends) is left to its own listener.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final FriendListAdapter adapter;

	FriendItemClickListener(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards the cast below; positions outside displayedFriends, such as the footer, do
		// nothing here.
		if (position < 0 || position >= adapter.displayedFriends.size())
			return;
		UserInfo friend = (UserInfo) adapter.displayedFriends.get(position);
		boolean selected = !adapter.selectedFriends.contains(friend);
		if (selected)
			adapter.selectedFriends.add(friend);
		else
			adapter.selectedFriends.remove(friend);
		if (adapter.toolBar != null)
			adapter.toolBar.toggleUser(friend);
		Object tag = view.getTag();
		// Rows without a FriendViewHolder tag get no check box update.
		if (tag instanceof FriendViewHolder)
			((FriendViewHolder) tag).checkBox.setChecked(selected);
	}
}
