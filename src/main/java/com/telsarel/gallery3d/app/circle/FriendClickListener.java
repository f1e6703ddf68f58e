package com.telsarel.gallery3d.app.circle;

import android.view.View;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

/**
 * Clicks of the friend page: the title goes back, the circle's name row (creator only) renames,
 * the button under the members deletes or leaves the circle, and the tool bar's confirm button
 * invites the friends chosen in the invite list.
 */
class FriendClickListener implements View.OnClickListener {

	final FriendActivity activity;

	FriendClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.title_layout:
			activity.onBackPressed();
			break;
		case R.id.circle_info:
			new ChangeCircleNameDialog(activity, activity.circleId,
					activity.circleName).display();
			break;
		case R.id.invite_friends_title:
			// Mode 1 asks the creator to delete the circle, any other member to leave it.
			new DeleteAndExitDialog(activity, activity.circleId,
					activity.isCreator ? 1 : 2).display();
			break;
		case R.id.confirm_button:
			inviteSelected();
			break;
		default:
		}
	}

	/**
	 * Friends already known here go by their ids, the others as new users the server creates;
	 * callback type 1 stores both once the server answers. Nothing chosen just ends inviting.
	 */
	private void inviteSelected() {
		// Without an adapter there is no selection to read.
		if (activity.friendListAdapter == null)
			return;
		ArrayList selected = activity.friendListAdapter.getSelectedFriends();
		if (selected.isEmpty()) {
			activity.finishInvite();
			return;
		}
		ArrayList newUsers = activity.userDatabase.filterNewUsers(selected);
		ArrayList oldIds = activity.userDatabase.matchUserIds(selected);
		// Stays visible until FriendHandler gets message 1 or 2 for this request.
		activity.loadingView.setVisibility(View.VISIBLE);
		AlbumUpdateCallback callback = new AlbumUpdateCallback(activity, 1,
				oldIds, newUsers, null, null);
		// Only the new users and the known ids are sent; the other arguments stay null or 0.
		activity.wupHandler.updateAlbum(activity.circleId, null, newUsers,
				oldIds, null, 0, callback);
	}
}
