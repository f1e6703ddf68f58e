/*
 * Routes any click on its view to the network album page's onBackPressed, without checking which
 * view was tapped.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class NetAlbumBackListener implements View.OnClickListener {
    final NetAlbumPage page;

    NetAlbumBackListener(NetAlbumPage netAlbumPage) {
        super();
        this.page = netAlbumPage;
    }

    @Override
    public void onClick(android.view.View view) {
        this.page.onBackPressed();
    }
}
