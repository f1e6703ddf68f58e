/*
 * Receives WUP responses for the settings screen's login flow. Result code 1 is a login response:
 * the handler stores the server guid and ticket, saves the user and related data locally, resumes
 * image transfers and refreshes the profile UI. Code 6 is an update response, applied to the user
 * database before the UI is refreshed. Errors and every success end with a what 0, arg1 8 message
 * that hides the loading dialog.
 */
package com.telsarel.gallery3d.ui.settings;

import P.LoginRsp;
import P.UpdateRsp;

import com.telsarel.gallery3d.app.CirclePush;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.SqlDataHalper;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;
import com.tencent.Ttauth.TencentWeiboOpen;

class WupResultHandler implements WupResult {

    final SettingActivity activity;

    WupResultHandler(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public void onError(int i, int j, int k) {
        activity.handler.sendMessage(activity.handler.obtainMessage('\0', 8, 0));
    }

    @Override
    public void onSuccess(int taskId, Object result, int resultCode) {

        // Codes other than 1 and 6 change nothing, but they still hide the dialog below.
        switch (resultCode) {
            case 1: {
                LoginRsp loginRsp = (LoginRsp) result;
                WupHandler.guid = loginRsp.getId();
                String ticket = loginRsp.getTicket();
                WupHandler.setTicket(ticket);
                // activity.userInfo must be non-null here; MyCall.onSuccess sets it before the
                // login request is sent.
                activity.userInfo.setId(loginRsp.getId());
                // The stored user record receives the same ticket that was just set on WupHandler,
                // along with the id copied onto userInfo.
                activity.userDataBase.insertUser(activity.userInfo,
                        TencentWeiboOpen.a,
                        TencentWeiboOpen.c, ticket);
                activity.userDataBase.saveUsers(loginRsp.getUsers());
                SqlDataHalper.getInstance().saveAlbums(activity, loginRsp.albums);
                UploadDownloadImageManager.getInstance().resumeAll();
                CirclePush.getInstance(activity).checkUpdate(loginRsp.getUpdateTime(), true);

                // Views are touched only through runOnUiThread, both here and inside
                // showLoginStatus.
                activity.runOnUiThread(new LoginProfileTask(this));
                activity.showLoginStatus(true);
                TLog.i(
                        "SettingActivity",
                        (new StringBuilder()).append("uid = ")
                                .append(activity.userInfo.getId())
                                .append(",nickName = ")
                                .append(activity.userInfo.getNickname())
                                .toString());

                break;
            }
            case 6: {
                UpdateRsp updateRsp = (UpdateRsp) result;
                activity.userDataBase.handleUpdate(updateRsp);
                // UpdateProfileTask reads the activity's userInfo, not the response.
                activity.runOnUiThread(new UpdateProfileTask(this));
                activity.showLoginStatus(true);
                break;
            }
        }
        // Sent after the switch, so any result code hides the loading dialog.
        activity.handler.sendMessage(activity.handler.obtainMessage('\0', 8, 0));
    }

}
