/*
 * Shows the safe box page's progress indicator while its data loads. When loading finishes on an
 * active page, an empty result requests one sync and shows the slot view's empty state. The
 * indicator is hidden once no sync is outstanding. cancel only records a flag.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;

import com.telsarel.gallery3d.util.GalleryUtils;

class SafeBoxLoadingListener implements LoadingListener {
    private boolean cancelled;
    final SafeBoxPage page;

    SafeBoxLoadingListener(SafeBoxPage safeBoxPage) {
        super();
        this.cancelled = false;
        this.page = safeBoxPage;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void onLoadingFinished() {
        // An inactive page leaves the indicator as it is.
        if(!this.page.isActive) {
            return;
        }

        if(this.page.dataAdapter.size() == 0) {
            if(this.page.pendingTask == null) {
                this.page.pendingTask = this.page.mediaSet.requestSync(this.page);
            }

            this.page.slotView.showEmpty();
            this.page.slotView.invalidate();
        }

        if((this.page.pendingTask == null || this.page.pendingTask.isDone())) {
            GalleryUtils.setProgressVisible(((Activity)this.page.galleryContext), false);
        }
    }

    @Override
    public void onLoadingStarted() {
        GalleryUtils.setProgressVisible(((Activity)this.page.galleryContext), true);
    }
}
