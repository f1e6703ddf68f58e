package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

/**
 * When the password dialog closes, the PIN pad starts empty again and the screen shows either the
 * dialog's result panel or the pad.
 */
class PromoDismissListener implements DialogInterface.OnDismissListener {

    final PromoBanner banner;

    PromoDismissListener(PromoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reset first, so that updateViews draws an empty pad rather than the digits typed before.
        banner.helper.reset();
        banner.activity.updateViews();
    }
}
