/*
 * Handles the server reply to one of four album-changing requests, chosen by the action code given
 * to the constructor: 1 stores server-assigned ids for added users, 2 removes the owner from the
 * circle, 3 deletes the album, 4 renames it. On success it updates the local user database or the
 * content provider and then posts a message to the activity's uiHandler. On error it only posts a
 * message, and each action has its own message code for success and for error.
 */
package com.telsarel.gallery3d.app.circle;

import P.UpdateAlbumRsp;
import P.UserInfo;

import android.content.ContentValues;

import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album_User;
import com.telsarel.net.wup.WupResult;

import java.util.ArrayList;

class AlbumUpdateCallback implements WupResult {

	/**
	 * The activity's circleId names the album that actions 2, 3 and 4 change, and its uiHandler
	 * receives the result messages.
	 */
	final FriendActivity activity;
	/**
	 * 1 adds users, 2 removes the owner, 3 deletes the album, 4 renames it; any other value makes
	 * both callbacks do nothing.
	 */
	private int action;
	private ArrayList oldUsers = null;
	private ArrayList newUsers = null;
	private String albumTitle = null;
	private UserInfo owner;

	public AlbumUpdateCallback(FriendActivity ac, int a, ArrayList oldUsrs,
			ArrayList newUsrs, String title, UserInfo owner) {
		activity = ac;
		action = a;
		oldUsers = oldUsrs;
		newUsers = newUsrs;
		albumTitle = title;
		this.owner = owner;

	}

	@Override
	public void onError(int bsCode, int taskId, int retCode) {
		// Error codes per action are 1→1, 2→8, 3→6 and 4→4; they differ from the success codes
		// below.
		switch (action) {
		case 1:
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1));
			break;
		case 2:
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(8));
			break;
		case 3:
			activity.uiHandler
					.sendMessage(activity.uiHandler.obtainMessage(6));
			break;
		case 4:
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(4));
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int albumId, Object result, int bsCode) {
		switch (this.action) {
		case 1:
			UpdateAlbumRsp rsp = (UpdateAlbumRsp) result;
			// Each row pairs the album with one member: the ids already known plus the ids the
			// server issued. For example, 2 old users and 3 new ones give 5 rows.
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ids.addAll(oldUsers);
			ids.addAll(rsp.getNewUsers());
			int size = ids.size();
			ContentValues[] values = new ContentValues[size];

			for (int i = 0; i < size; i++) {
				ContentValues value = new ContentValues();
				value.put("album_uid", albumId);
				value.put("user_uid", ids.get(i));
				values[i] = value;
			}
			// The i-th new UserInfo takes the i-th id from the response, so the server must return
			// at least as many ids as newUsers holds, in the same order.
			int count = newUsers.size();
			for (int i = 0; i < count; i++) {
				((UserInfo) newUsers.get(i)).id = ((Integer) rsp.getNewUsers()
						.get(i)).intValue();
			}
			// The users are saved with their new ids before the link rows are inserted.
			activity.userDatabase.saveUsers(newUsers);
			activity.getActivityContext().getContentResolver()
					.bulkInsert(LoginAccountsColumns$Album_User.uri, values);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2));
			break;
		case 2:
			activity.userDatabase.removeUserFromAlbum(activity.circleId, owner);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(7));
			break;
		case 3:
			activity.userDatabase.deleteAlbumAndNotify(activity.circleId);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(5));
			break;
		case 4:
			ContentValues value = new ContentValues();
			value.put("title", albumTitle);
			// Only the row whose uid equals circleId is renamed.
			activity.getContentResolver().update(LoginAccountsColumns$Album.uri,
					value, "uid=" + activity.circleId, null);
			// Observers of the Action uri are notified so they reload the new title.
			activity.getActivityContext().getContentResolver()
					.notifyChange(LoginAccountsColumns$Action.uri, null);
			// Message 3 carries the new title as its obj.
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(3,
					albumTitle));
			break;
		default:
			break;
		}
	}

}
