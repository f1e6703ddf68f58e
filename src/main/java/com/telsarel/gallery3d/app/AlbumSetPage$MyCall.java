/*
 * Receives the outcome of the Tencent login that AlbumSetPage starts from its net tab. Failure and
 * cancel post what 0 with arg1 8 to the page handler and show a short toast. Success turns the
 * returned JSON into a UserInfo, makes it the page's current user, starts the WUP login with the
 * page as its WupResult and stores the openid under loginUser.
 */
package com.telsarel.gallery3d.app;

import P.UserInfo;

import android.widget.Toast;

import com.telsarel.gallery3d.provider.database.LoginAccountsData;
import com.tencent.Ttauth.TencentWeiboOpen;
import com.tencent.tauth.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSetPage$MyCall implements Callback {
	final AlbumSetPage outerPage;
	public AlbumSetPage$MyCall(AlbumSetPage page) {
		outerPage = page;
	}
	@Override
	public void onFail(int arg0, String arg1) {
		outerPage.handler.sendMessage(outerPage.handler.obtainMessage(0,
    			8, 0));
		Toast.makeText(outerPage.galleryContext.getAndroidContext(), "登录失败，请检查网络无异常再重新登录",
				Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onCancel(int arg0) {
		outerPage.handler.sendMessage(outerPage.handler.obtainMessage(0,
    			8, 0));
		Toast.makeText(outerPage.galleryContext.getAndroidContext(), "登录失败，请检查网络无异常再重新登录",
				Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onSuccess(Object arg0) {
		// A missing nick, name, openid or head throws JSONException, which is only printed, so no
		// login starts and no message is posted to the handler.
		JSONObject ret = (JSONObject) arg0;
        try {
            String nick = ret.getString("nick");
            String name = ret.getString("name");
            String open_id = ret.getString("openid");
            String head = ret.getString("head");
            UserInfo newUser = new UserInfo();
            newUser.setHeadUrl(head);
            newUser.setNickname(nick);
            newUser.setQName(name);
            newUser.setQOpenId(open_id);
            outerPage.currentUser = newUser;
    		// A stored non-zero uid plus an existing local database for this openid logs in by
    		// uid; otherwise a fresh login sends the new user.
    		long uid = outerPage.userPrefs.getLong(open_id, 0L);
    		if (uid != 0L && LoginAccountsData
    				.databaseExists(outerPage.context, open_id)) {
    			outerPage.loggedIn = false;
    			outerPage.views[outerPage.currentTab].setNeedLogin(outerPage.loggedIn);
				outerPage.wupHandler.loginWithUid(uid,
						outerPage);
			} else {
				outerPage.wupHandler.loginWithUser(newUser, outerPage);

			}
			TencentWeiboOpen.b = open_id;
			outerPage.userPrefs.edit().putString("loginUser", open_id).commit();
            TLog.i("AlbumSetPage", "GalleryAppImpl.mOpenId = " 
            		+ TencentWeiboOpen.b + ",open_id = " + open_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	public void callBackShowProgress() {
		outerPage.handler.sendMessage(outerPage.handler.obtainMessage(0,
    			0, 0));
	}
}
