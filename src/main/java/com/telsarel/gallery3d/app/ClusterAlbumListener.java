package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ClusterSlotView.SimpleListener;

/**
 * Passes slot view events straight through to the cluster album page.
 */
class ClusterAlbumListener extends SimpleListener {

    final ClusterAlbumPage page;

    ClusterAlbumListener(final ClusterAlbumPage clusterAlbumPage) {
        page = clusterAlbumPage;
    }

    @Override
    public void onTouchUp() {
        page.onTouchUp();
    }

    @Override
    public void onSlotTapped(int index) {
        page.onSlotTapped(index);
    }

    @Override
    public void onScrollChanged(int x, int y) {
        page.onScrollChanged(x, y);
    }

}
