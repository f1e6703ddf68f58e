/*
 * Forwards touch-up, single-tap and scroll-change events from a ClusterSlotView to
 * ClusterAlbumPage. For taps, only the slot index is passed on and the cluster number is dropped.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ClusterSlotView;

class ClusterAlbumListener extends ClusterSlotView.SimpleListener {

    final ClusterAlbumPage page;

    ClusterAlbumListener(final ClusterAlbumPage clusterAlbumPage) {
        page = clusterAlbumPage;
    }

    @Override
    public void onUp() {
        page.onTouchUp();
    }

    @Override
    public void onSingleTapUp(int index, int cluster) {
        page.onSlotTapped(index);
    }

    public void onScrollChanged(int x, int y) {
        page.onScrollChanged(x, y);
    }

}
