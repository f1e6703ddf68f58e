/*
 * Drives the spinner and empty state for a cluster album page: loading start shows the spinner; on
 * finish an active page with no items starts one sync of its media set, and only once that sync is
 * done shows the empty view and hides the menu item, while a non-empty page shows the item again.
 * The spinner is hidden when no sync is pending or it has finished.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.util.GalleryUtils;

class ClusterAlbumLoadingListener implements LoadingListener {
    @Override
    public void onLoadingStarted() {
        GalleryUtils.setSpinnerVisibility((Activity) page.galleryContext, true);
    }

    @Override
    public void onLoadingFinished() {
        if (page.active) {
            if (page.dataAdapter.size() == 0) {
                if (page.prefetchFuture == null) {
                    page.prefetchFuture = page.mediaSet
                            .requestSync(page);
                }
                if (page.prefetchFuture.isDone()) {
                    page.albumView.showEmpty();
                    page.albumView.invalidate();
                    if (page.menuItem != null && page.menuItem.isVisible()) {
                        page.menuItem.setVisible(false);
                    }
                }
            } else if (page.menuItem != null && !page.menuItem.isVisible()) {
                page.menuItem.setVisible(true);
            }
            if (page.prefetchFuture == null
                    || page.prefetchFuture.isDone()) {
                GalleryUtils.setSpinnerVisibility((Activity) page.galleryContext, false);
            }
        }
    }

    final ClusterAlbumPage page;
    ClusterAlbumLoadingListener(ClusterAlbumPage clusteralbumpage) {
        super();
        page = clusteralbumpage;
    }
}
