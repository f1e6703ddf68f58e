package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Taps on the friend page's member grid. For the creator the last two cells are buttons: the
 * last one starts removing members, the one before it starts inviting. While removing, a tapped
 * member leaves the circle (callback type 2); the first cell is the creator.
 */
class FriendItemListener implements AdapterView.OnItemClickListener {

	final FriendActivity activity;

	FriendItemListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Members who did not create the circle can neither invite nor remove, so their taps do
		// nothing.
		if (!activity.isCreator)
			return;
		int totalCount = activity.friendGridAdapter.getCount();
		if (activity.friendGridAdapter.isSelectionMode()) {
			// While removing, the two button cells do nothing.
			if (position == totalCount - 1 || position == totalCount - 2)
				return;
			else if (position == 0)
				Toast.makeText(activity, "无法从圈子相册中删除自己",
						Toast.LENGTH_SHORT).show();
			else {
				UserInfo user = (UserInfo) activity.friendGridAdapter
						.getItem(position);
				// getItem may give null; such a cell is skipped.
				if (user != null)
					activity.inviteFriend(activity.circleId, user);
			}
		} else {
			if (position == totalCount - 1) {
				// Redraws so every cell shows its removing look.
				activity.friendGridAdapter.setSelectionMode(true);
				activity.friendGridAdapter.notifyDataSetChanged();
			} else if (position == totalCount - 2)
				activity.startInvite();
		}
	}
}
