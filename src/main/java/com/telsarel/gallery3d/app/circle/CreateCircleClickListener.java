/*
 * Handles taps on the create-circle screen: back, opening the friend list, saving the new circle,
 * and confirming friends picked in the list. The keyboard is hidden before any of these is
 * handled.
 */
package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

class CreateCircleClickListener implements android.view.View.OnClickListener {
	
	final CreateCircleActivity activity;
	
	CreateCircleClickListener(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		switch (v.getId()) {
			case R.id.title_layout:
				activity.onBackPressed();
				break;
			case R.id.friendshow_item_layout:
				activity.showFriendList();
				break;
			case R.id.createcircle_save_btn:
				Resources resources = activity.getResources();
				Context context = activity.getActivityContext();
				String alName = activity.nameEditText.getText().toString();
				// The name must not be empty. Its length is then checked in bytes in the platform
				// default charset, not in characters, so 20 characters of 3 bytes each give 60
				// bytes and are rejected.
				if (alName.length() < 1) {
					Toast.makeText(context,
							resources.getString(R.string.input_empty),
							Toast.LENGTH_SHORT).show();				
				} else if (alName.getBytes().length > 50) {
					Toast.makeText(context,
							resources.getString(R.string.input_folder_name_long),
							Toast.LENGTH_SHORT).show();				
				} else {
					// Message 0 shows the progress layout; CreateAlbumCallback later hides it with
					// message 2 on error.
					activity.uiHandler.sendEmptyMessage(0);
					activity.albumInfo.setAlbumName(alName);
					activity.albumInfo.setTitlePage(activity.stepIndex);
					ArrayList<UserInfo> users = new ArrayList<UserInfo>();
					users.addAll(activity.friendGridAdapter.getItems());
					// Element 0 of the grid items is the current user, who is not sent as a
					// member.
					if (!users.isEmpty())
						users.remove(0); // ignore the 1st user, that's always myself
					// The members are split into users not yet known locally, which the server
					// will give ids to, and the ids of users already known. CreateAlbumCallback
					// reads both fields when the reply arrives.
					activity.friendItems = activity.userDatabase.filterNewUsers(users);
					activity.friendIds = activity.userDatabase.matchUserIds(users);
					activity.wupHandler.addAlbum(activity.albumInfo.getAlbumName(), 
							activity.friendItems, activity.friendIds,
							activity.stepIndex, activity.wupCallback);
				}
				break;
			case R.id.confirm_button:
				// Friends picked in the list are added to the grid's items, and the grid is
				// refreshed after going back to the previous step.
				activity.friendGridAdapter.getItems().addAll(activity.friendListAdapter.getSelectedFriends());
				activity.goBack();
				activity.friendGridAdapter.notifyDataSetChanged();
				break;
			default:
		}
	}
	
}
