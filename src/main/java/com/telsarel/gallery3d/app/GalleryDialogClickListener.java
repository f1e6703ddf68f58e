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
            case R.id.exist_back_btn:
            case R.id.other_back_btn:
                // The back buttons of both result panels and the retry button return to the PIN
                // pad.
                owner.activity.startLogin();
                break;
            case R.id.exist_enter_btn:
            case R.id.other_enter_btn:
                // Enter, after the PIN was just set or typed twice for an existing box, finishes
                // with result code -2 and counts eventCode28 after finishing.
                owner.activity.setResult(-2, null);
                owner.activity.finish();
                Statistics.getInstance(owner.activity.getAndroidContext()).incrementCount(
                        Statistics.eventCode28);
                break;
            case R.id.other_retry_btn:
                owner.activity.startLogin();
                break;
        }

    }
}
