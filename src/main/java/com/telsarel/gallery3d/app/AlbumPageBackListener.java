/*
 * Forwards any click on its view to the album page's onBackPressed, without checking which view
 * was tapped.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class AlbumPageBackListener implements View.OnClickListener {
    final AlbumPage page;

    AlbumPageBackListener(AlbumPage albumPage) {
        super();
        this.page = albumPage;
    }

    @Override
    public void onClick(android.view.View view) {
        this.page.onBackPressed();
    }
}
