/*
 * Toggles the activity spinner around the album page's loading callbacks. When an active page
 * finishes loading with zero items, it starts one sync of the media set and shows the empty view.
 * The spinner stays up while that sync future is still running, and a separate done flag is kept
 * for callers.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.util.GalleryUtils;

class AlbumPageLoadingListener implements LoadingListener {
    @Override
    public void onLoadingStarted() {
        GalleryUtils.setSpinnerVisibility((Activity) albumPage.galleryContext, true);
    }

    @Override
    public void onLoadingFinished() {
        if (albumPage.active) {
            if (albumPage.dataAdapter.size() == 0) {
                // The null check starts the sync at most once; later empty loads reuse the stored
                // future.
                if (albumPage.prefetchFuture == null) {
                    albumPage.prefetchFuture = albumPage.mediaSet.requestSync(albumPage);
                }
                albumPage.albumView.showEmpty();
                albumPage.albumView.invalidate();
            }
            if (albumPage.prefetchFuture == null || albumPage.prefetchFuture.isDone()) {
                GalleryUtils.setSpinnerVisibility((Activity) albumPage.galleryContext, false);
            }
        }
    }
    private boolean isLoadingDone;

    public void setLoadingDone() {
        isLoadingDone = true;
    }

    public boolean isLoadingDone() {
        return isLoadingDone;
    }
    final AlbumPage albumPage;

    AlbumPageLoadingListener(AlbumPage albumpagee) {
        super();
        isLoadingDone = false;
        albumPage = albumpagee;
    }
}
