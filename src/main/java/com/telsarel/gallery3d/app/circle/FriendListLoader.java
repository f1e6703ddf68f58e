package com.telsarel.gallery3d.app.circle;

/**
 * Asks the weibo service for the next page of friends, starting after those already in the
 * list; the answer goes to the adapter's callback.
 */
class FriendListLoader extends Thread {

	/** Friends asked for per page. */
	static final int PAGE_SIZE = 30;

	final FriendListAdapter adapter;

	FriendListLoader(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// The offset is the count already loaded; e.g. with 60 loaded, this asks for friends 60 to
		// 89.
		adapter.weiboOpen.getFriendList(adapter.allFriends.size(), PAGE_SIZE,
				adapter.callback);
	}
}
