/*
 * Tears down the filter process. It releases all filters, clears the view's photo without a reset,
 * and drops originalPhoto and every cached and work photo before releasing renderer resources.
 * cachedPhotos[1] then stays null until a new load.
 */
package com.telsarel.photoeditor;

import com.telsarel.photoeditor.filters.Filter;

class ResetFilterTask implements Runnable {
    final FilterProcess process;

    ResetFilterTask(FilterProcess filterProcess) {
        this.process = filterProcess;
    }

    public void run() {
        Filter.releaseAll();
        this.process.photoView.setPhoto(null, false);
        this.process.originalPhoto = null;
        for (int i = 0; i < this.process.cachedPhotos.length; i++) {
            this.process.cachedPhotos[i] = null;
        }
        for (int j = 0; j < this.process.workPhotos.length; j++) {
            this.process.workPhotos[j] = null;
        }
        RendererUtils.releaseResources();
    }
}
