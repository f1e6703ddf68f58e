/*
 * Tracks the network album page's data loading. It shows the progress indicator when loading
 * starts. When loading finishes, it asks for a sync if the album came back empty and hides the
 * indicator once no sync is outstanding. cancel only sets a flag that isCancelled reads.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.util.GalleryUtils;

class NetAlbumLoadingListener implements LoadingListener {
    private boolean cancelled;
    private boolean reloading;
    final NetAlbumPage page;

    NetAlbumLoadingListener(NetAlbumPage netAlbumPage) {
        super();
        this.cancelled = false;
        this.page = netAlbumPage;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Whether the adapter is loading, between onLoadingStarted and onLoadingFinished.
     */
    public boolean isReloading() {
        return this.reloading;
    }

    public void reload() {
        this.page.dataAdapter.reload();
    }

    @Override
    public void onLoadingFinished() {
        this.reloading = false;
        // On an inactive page the method returns before hiding the indicator, though reloading has
        // already been cleared.
        if(!this.page.isActive) {
            return;
        }

        if(this.page.dataAdapter.size() == 0) {
            // A sync is requested only once; an existing pendingTask, finished or not, is kept.
            if(this.page.pendingTask == null) {
                this.page.pendingTask = this.page.mediaSet.requestSync(this.page);
            }

            this.page.albumView.reset();
            this.page.albumView.refresh();
        }

        // The indicator stays visible while a requested sync is still running.
        if((this.page.pendingTask == null || this.page.pendingTask.isDone())) {
            GalleryUtils.setProgressVisible(((Activity)this.page.galleryContext), false);
        }
    }

    @Override
    public void onLoadingStarted() {
        this.reloading = true;
        GalleryUtils.setProgressVisible(((Activity)this.page.galleryContext), true);
    }
}
