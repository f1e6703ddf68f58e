/*
 * Sends clicks on the back button and the title text to onBackPressed, so both return to the main
 * page or close the screen.
 */
package com.telsarel.gallery3d.ui.settings;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SettingActivity activity;

    BackClickListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
