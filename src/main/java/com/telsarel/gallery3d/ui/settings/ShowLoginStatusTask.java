/*
 * Runnable that showLoginStatus posts to the UI thread; it sets the main page summary to the
 * logged-in or the not-logged-in string, according to the flag it was built with.
 */
package com.telsarel.gallery3d.ui.settings;

import com.telsarel.gallery3d.R;

class ShowLoginStatusTask implements Runnable {

    final SettingActivity activity;
    /**
     * Fixed at construction, so each status change needs a new task.
     */
    final boolean success;

    ShowLoginStatusTask(SettingActivity settingactivity, boolean flag) {
        activity = settingactivity;
        success = flag;
    }

    @Override
    public void run() {
        if (success) {
            activity.mainPage.setSummary(activity
                    .getString(R.string.logined));
        } else {
            activity.mainPage
                    .setSummary(activity.getString(R.string.not_logined));
        }
    }
}
