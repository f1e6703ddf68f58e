package com.telsarel.gallery3d.app.circle;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Applies the weibo friend pages (FriendListAdapter$MyCallback) on the UI thread: 1 a failure
 * with a string resource in obj, 2 a failure with the server's message, 3 a page of friends, 4
 * the last page came (the footer goes), 5 more pages follow (the footer is ready for the next).
 */
class FriendListHandler extends Handler {

	final FriendListAdapter adapter;

	FriendListHandler(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Here obj must be an Integer resource id; in case 2 it is a String.
			Toast.makeText(adapter.context, ((Integer) msg.obj).intValue(),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(adapter.context, (String) msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			adapter.allFriends.addAll((ArrayList) msg.obj);
			// Resets what is shown to all friends so the new page appears.
			adapter.setDisplayedFriends(adapter.getAllFriends());
			adapter.notifyDataSetChanged();
			break;
		case 4:
			adapter.moreItem.removeFooter();
			adapter.moreItem.resetTimeout();
			break;
		case 5:
			// The footer stays, so the next scroll to the bottom can ask for another page.
			adapter.moreItem.resetTimeout();
			break;
		default:
		}
	}
}
