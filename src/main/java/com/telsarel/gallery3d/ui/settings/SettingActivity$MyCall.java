/*
 * Receives the result of the SDK login started by SettingActivity.login. Cancel or failure posts
 * messages that hide the loading dialog and show a fixed failure toast. Success builds a UserInfo
 * from the returned JSON, stores it on the activity, and asks WupHandler either to fetch new
 * content for a known account or to do a full login; both requests report to the activity's
 * WupResultHandler.
 */
package com.telsarel.gallery3d.ui.settings;

import P.UserInfo;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.provider.database.LoginAccountsData;
import com.telsarel.net.wup.WupHandler;
import com.tencent.Ttauth.TencentWeiboOpen;
import com.tencent.tauth.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity$MyCall implements Callback {

    final SettingActivity activity;

    public SettingActivity$MyCall(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    public void callBackShowProgress() {
        // The char '\0' widens to what 0, and arg1 0 asks MessageHandler to show the loading
        // dialog.
        activity.handler.sendMessage(activity.handler.obtainMessage('\0', 0, 0));
    }

    @Override
    public void onCancel(int i) {
        // arg1 8 hides the loading dialog before the what 3 failure toast is queued.
        activity.handler.sendMessage(activity.handler.obtainMessage('\0', 8, 0));
        activity.handler.sendMessage(activity.handler.obtainMessage(3,
                "登录失败，请检查网络无异常再重新登录"));
    }

    @Override
    public void onFail(int i, String s) {
        activity.handler.sendMessage(activity.handler.obtainMessage('\0', 8, 0));
        activity.handler.sendMessage(activity.handler.obtainMessage(3,
                "登录失败，请检查网络无异常再重新登录"));
    }

    @Override
    public void onSuccess(Object obj) {
        // If any of the four keys is missing, JSONException is thrown and only printed, so
        // userInfo and the stored account stay unchanged.
        JSONObject jsonobject = (JSONObject) obj;
        try {
            String nick = jsonobject.getString("nick");
            String qname = jsonobject.getString("name");
            String qopendid = jsonobject.getString("openid");
            String qhead = jsonobject.getString("head");

            UserInfo userinfo = new UserInfo();
            userinfo.setHeadUrl(qhead);
            userinfo.setNickname(nick);
            userinfo.setQName(qname);
            userinfo.setQOpenId(qopendid);

            TLog.i("SettingActivity",
                    (new StringBuilder())
                            .append("GalleryAppImpl.mOpenId = ")
                            .append(TencentWeiboOpen.b)
                            .append(",open_id = ")
                            .append(qopendid)
                            .toString());

            activity.userInfo = userinfo;
            WupHandler wuphandler = WupHandler.getInstance();

            // userPreferences maps each open id to a saved guid; 0 is returned when none was
            // saved.
            long guid = activity.userPreferences.getLong(qopendid, 0l);

            // A saved guid is not enough on its own: the account's local database must also exist,
            // otherwise a full login runs.
            if ((guid != 0) && LoginAccountsData.databaseExists(activity.getAndroidContext(), qopendid)) {
                wuphandler.getNewContent(guid, activity.wupResult);
                // Only this path records the account as loginUser; after a full login,
                // WupResultHandler stores the user in userDataBase instead.
                TencentWeiboOpen.b = qopendid;
                activity.userPreferences.edit().putString("loginUser", qopendid).commit();
            } else {
                wuphandler.login(userinfo, activity.wupResult);
            }

            // In relogin mode the activity closes right after the request is sent, without waiting
            // for its result.
            if (activity.autoRelogin) {
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
