/*
 * Saves the state of a check box in the update dialog to the dialog's preferences. Checking it
 * stores true plus the current local time as text; unchecking it stores false and leaves any
 * earlier time in place.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.text.SimpleDateFormat;
import java.util.Date;

class RememberDayCheckListener implements
        CompoundButton.OnCheckedChangeListener {

    final CheckUpdateDialog dialog;

    RememberDayCheckListener(CheckUpdateDialog checkupdatedialog) {
        dialog = checkupdatedialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        SharedPreferences.Editor editor = dialog.prefs.edit();
        if (flag) {
            // Both edits use the same editor and each is committed at once, so the flag is written
            // before the time string.
            editor.putBoolean(CheckUpdateDialog.PREF_CHECKED_KEY, true).commit();
            java.util.Date date = new Date();
            java.text.SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The format gives a 24-hour timestamp down to seconds in year-month-day order.
            String str = sdf.format(date);
            editor.putString("remmber_day", str).commit();
        } else {
            editor.putBoolean(CheckUpdateDialog.PREF_CHECKED_KEY, false).commit();
        }
    }
}
