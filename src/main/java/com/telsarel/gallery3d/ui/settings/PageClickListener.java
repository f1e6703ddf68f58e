/*
 * One click handler shared by all settings pages. It dispatches on the clicked view's id to page
 * switching, login or logout, the guide dialog, per-page actions or the app wall. A per-page
 * action runs only when its page is the current, visible one, so a click meant for a hidden page
 * does nothing.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.Intent;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.http.Statistics;
import com.tencent.appwallsdk.activity.QQAppWallActivity;

class PageClickListener implements View.OnClickListener {

    final SettingActivity activity;

    PageClickListener(SettingActivity SettingActivity) {
        activity = SettingActivity;
    }

    @Override
    public void onClick(View v) {
        int tag = v.getId();
        switch (tag) {
            // These three menu items each map to a sub-page in switchPage.
            case R.id.setting_item_share:
            case R.id.setting_item_feedback:
            case R.id.setting_item_update:
                activity.switchPage(tag);
                break;
            case R.id.setting_main_item_login:
                // The login item toggles: a loaded userInfo means a user is logged in, so it logs
                // out, and null starts a login.
                if (activity.userInfo != null) {
                    activity.logout();
                } else {
                    activity.login();
                }
                break;
            case R.id.setting_like_gallery:
                activity.showGuideDialog();
                break;
            case R.id.setting_share_button:
                // The instanceof check guards the cast, and isShown keeps the action tied to the
                // page the user can see.
                if (activity.currentPage instanceof SharePage
                        && activity.currentPage.isShown()) {
                    ((SharePage) activity.currentPage).share();
                }
                break;
            case R.id.setting_submit:
                if (activity.currentPage instanceof FeedbackPage
                        && activity.currentPage.isShown()) {
                    ((FeedbackPage) activity.currentPage)
                            .submit(activity.getHideListener());
                }
                break;
            case R.id.setting_update:
                if (activity.currentPage instanceof AboutPage
                        && activity.currentPage.isShown()) {
                    ((AboutPage) activity.currentPage).checkUpdate();
                }
                break;
            case R.id.setting_seckill:
                // The app-wall event is counted before the wall screen opens.
                Statistics.getInstance(activity).incrementCount(Statistics.EVENT_APP_WALL);
                Intent intent = new Intent(activity, QQAppWallActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

}
