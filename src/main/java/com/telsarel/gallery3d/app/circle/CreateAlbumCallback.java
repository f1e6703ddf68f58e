/*
 * Handles the server reply to an album-creation request. On success it fills in the album's id,
 * creator and time, gives server ids to the newly created friends, saves the album and, if the
 * share box was checked, shares it to Weibo.
 */
package com.telsarel.gallery3d.app.circle;

import P.AddAlbumRsp;
import P.UserInfo;

import com.telsarel.net.wup.WupResult;
import com.tencent.Ttauth.TencentWeiboOpen;

import java.util.ArrayList;

class CreateAlbumCallback implements WupResult {

	final CreateCircleActivity activity;
	
	CreateAlbumCallback(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onError(int bsCode, int taskId, int retCode) {
		// Message 2 hides the progress layout in CreateCircleHandler and leaves the screen open.
		activity.uiHandler.sendEmptyMessage(2);
	}

	@Override
	public void onSuccess(int taskId, Object result, int bsCode) {
		// Only business code 2 is handled; other replies are ignored.
		switch (bsCode) {
		case 2:
			AddAlbumRsp rsp = (AddAlbumRsp) result;
			activity.albumInfo.setId(rsp.getId());
			activity.albumInfo.setCreateUid(activity.userDatabase.getCurrentUser().id);
			activity.albumInfo.setUpdateTime(rsp.getCreateTime());
			
			// record all friend ids
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ids.addAll(activity.friendIds);
			if (rsp.newUsers != null)
				ids.addAll(rsp.newUsers);
			// assign the server ids to the new friends
			int userSize = rsp.newUsers == null ? 0 : activity.friendItems.size();
			for (int i = 0; i < userSize; ++i) {
				((UserInfo) activity.friendItems.get(i)).id = (Integer) rsp.getNewUsers().get(i);
			}
			activity.albumInfo.setUsers(ids);
			// The album is saved before sharing, with the friends now carrying their server ids.
			activity.saveAlbum(activity.albumInfo, activity.friendItems);
			
			// share album in weibo
			if (activity.canSubmit) {
				TencentWeiboOpen weiboOpen = TencentWeiboOpen.getInstance(activity
						.getActivityContext());
				weiboOpen.shareAlbum(1, activity.albumInfo.getAlbumName(), activity.friendItems, null);
			}
			break;
		default:
		}
	}

}
