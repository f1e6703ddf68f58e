/*
 * Click listener that passes any click on its view to the page's action bar handler.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

/**
 * netAlbumPage刷新listener
 */
class NetAlbumRefreshListener implements View.OnClickListener {  
    final NetAlbumPage page;


    NetAlbumRefreshListener(NetAlbumPage netAlbumPage) {
        this.page = netAlbumPage;
    }


    @Override
    public void onClick(View v) {
        page.onActionBarClick();
    }
}
