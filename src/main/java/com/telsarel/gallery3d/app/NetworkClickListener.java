/*
 * Checks connectivity before picking a target album. Wi-Fi goes straight to pickTargetAlbum, and a
 * mobile connection first shows the confirmation dialog in mode 0. No network sends message 3 to
 * NetAlbumPage's static mainHandler, and a network that is neither Wi-Fi nor mobile does nothing.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

import com.telsarel.gallery3d.util.NetworkUtil;

class NetworkClickListener implements View.OnClickListener {
    final NetAlbumPage page;

    NetworkClickListener(NetAlbumPage netAlbumPage) {
        super();
        this.page = netAlbumPage;
    }

    @Override
    public void onClick(android.view.View view) {
        if(NetworkUtil.isNetworkAvailable(this.page.galleryContext.getAndroidContext())) {
            if(NetworkUtil.isWifiConnected()) {
                this.page.pickTargetAlbum();
            }
            else if(NetworkUtil.isMobileConnected()) {
                this.page.confirmationDialog.showMode(0);
            }
        }
        else {
            NetAlbumPage.mainHandler.sendEmptyMessage(3);
        }
    }
}
