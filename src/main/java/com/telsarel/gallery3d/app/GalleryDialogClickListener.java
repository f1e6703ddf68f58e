package com.telsarel.gallery3d.app;

import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.http.Statistics;

/**
 * Click handler for the buttons on the login start panel of LoginPanel.
 */
class GalleryDialogClickListener implements View.OnClickListener {
    final LoginPanel owner;

    GalleryDialogClickListener(LoginPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_start_panel_login_button:
            case R.id.login_start_panel_entry:
                // The login button, the entry and the register button all start the same login
                // flow.
                owner.activity.startLogin();
                break;
            case R.id.login_start_panel_offlineButton:
            case R.id.login_start_panel_local:
                // The offline and local choices finish with result code -2 and count eventCode28
                // after finishing.
                owner.activity.setResult(-2, null);
                owner.activity.finish();
                Statistics.getInstance(owner.activity.getAndroidContext()).incrementCount(
                        Statistics.eventCode28);
                break;
            case R.id.login_start_panel_register:
                owner.activity.startLogin();
                break;
        }

    }
}
