/*
 * Progress listener for settings reloads. Each onProgress call shows an operation-complete toast,
 * plus a second toast for the second argument when it is a string resource id other than -1;
 * onMessage does nothing.
 */
package com.telsarel.gallery3d.ui.settings;

import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;

class ToastProgressListener implements ActionExecutor$ProgressListener {

    final SettingActivity activity;

    ToastProgressListener(SettingActivity SettingActivity) {
        activity = SettingActivity;
    }

    @Override
    public void onMessage(int i, Object obj) {
    }

    @Override
    public void onProgress(int j, int i, Object obj) {
        Toast.makeText(activity.getAndroidContext(),
                R.string.operation_complete, Toast.LENGTH_SHORT)
                .show();
        // Jobs post -1 here, so for them only the completion toast appears.
        if (i != -1) {
            Toast.makeText(activity.getAndroidContext(), i, Toast.LENGTH_SHORT).show();
        }
    }
}
