/*
 * Responds to the two slide switches on the main settings page. Each change updates a static
 * Gallery flag, saves it in the activity's preferences, and starts the album-set reload operation
 * when needed.
 */
package com.telsarel.gallery3d.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.support.widget.SlipButton;
import com.telsarel.support.widget.SlipButton$OnChangedListener;

class SlipChangeListener implements SlipButton$OnChangedListener {

    final SettingActivity activity;

    SlipChangeListener(SettingActivity SettingActivity) {
        activity = SettingActivity;
    }

    @Override
    public void onChanged(SlipButton slipbutton, boolean flag) {
        SharedPreferences.Editor preferenceEditor = activity.preferences.edit();
        int id = slipbutton.getId();
        switch (id) {
            case R.id.setting_main_item_auto_fresh:
                // The static flag takes effect at once, and the saved preference keeps it across
                // later launches.
                Gallery.autoRefresh = flag;
                preferenceEditor.putBoolean(Gallery.autoRefreshKey,
                        flag).commit();
                // A reload runs only when auto refresh is turned on; turning it off only saves the
                // flag.
                if (flag) {
                    // reload the album set in the background
                    activity.startOperation(2131624496,
                            activity.progressListener, null, SettingActivity.activityState);
                }

                Intent intent = new Intent();
                // Result OK with type_page 8 is set whether the switch went on or off, and it
                // reaches the caller when this activity finishes.
                intent.putExtra("type_page", 8);
                activity.setResult(Activity.RESULT_OK, intent);
                break;
            case R.id.setting_main_item_show_hidden:
                Gallery.showHidden = flag;
                // Saved under the literal key show-hidden, whereas auto refresh uses
                // Gallery.autoRefreshKey as both the file name and the key.
                preferenceEditor.putBoolean("show-hidden",
                        flag).commit();
                // reload the album set, with or without the hidden albums
                activity.startOperation(2131624496,
                        activity.progressListener, null, SettingActivity.activityState);
                break;
        }
    }
}
