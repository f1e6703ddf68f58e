/*
 * Receives one page of the friend list from the Tencent HTTP call and sends the result to the
 * adapter's handler. It sends a message 3 with the parsed users, then 4 if no page follows or 5 if
 * more are available. Messages 4 and 5 are skipped once the adapter is cancelled; failures become
 * message 1 or 2.
 */
package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import com.telsarel.gallery3d.R;
import com.tencent.tauth.http.Callback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListAdapter$MyCallback implements Callback {

	final FriendListAdapter adapter;

	public FriendListAdapter$MyCallback(FriendListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCancel(int reqcode) {
	}

	@Override
	public void onFail(int reqcode, String msg) {
		// The footer's loading timeout is reset on every failure, before the error message is
		// posted.
		adapter.moreItem.resetTimeout();
		switch (reqcode) {
		// Code Integer.MIN_VALUE is sent as message 1 with a string resource id; any other code is
		// sent as message 2 with the raw text.
		case -2147483648:
			adapter.handler.sendMessage(adapter.handler.obtainMessage(1,
					Integer.valueOf(R.string.friendpage_networkerror_tip)));
			break;
		default:
			adapter.handler.sendMessage(adapter.handler.obtainMessage(2, msg));
		}
	}

	@Override
	public void onSuccess(Object jobj) {
		try {
			JSONObject o = (JSONObject) jobj;
			ArrayList users = new ArrayList();
			int hasNext = o.getInt("hasnext");
			JSONArray array = o.getJSONArray("info");
			int size = array.length();
			// Each entry becomes a UserInfo with id 0, because server ids are only assigned when
			// the user is added to an album.
			for (int i = 0; i < size; i++) {
				JSONObject t = array.getJSONObject(i);
				String name = t.getString("name");
				String nickname = t.getString("nick");
				String avatar = t.getString("headurl");
				String openid = t.getString("openid");
				UserInfo user = new UserInfo(0, openid, nickname, avatar, name);
				users.add(user);
			}
			// The page is delivered even after cancellation; only the follow-up message depends on
			// cancelled.
			adapter.handler.sendMessage(adapter.handler.obtainMessage(3, users));
			if (hasNext == 0 && !adapter.cancelled)
				adapter.handler.sendMessage(adapter.handler.obtainMessage(4));
			else if (hasNext != 0 && !adapter.cancelled)
				adapter.handler.sendMessage(adapter.handler.obtainMessage(5));
		} catch (JSONException e) {
			// A missing key or a wrong type in any entry drops the whole page, and no message is
			// sent.
			e.printStackTrace();
		}
	}
}
