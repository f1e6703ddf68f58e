/*
 * Updates the photo view from action group 4. When that group has a filter, lastPhoto goes through
 * FilterProcess.access$900 into the spare one of the two workPhotos, which then becomes current
 * and is shown. Otherwise lastPhoto is shown unchanged.
 */
package com.telsarel.photoeditor;

class ApplyFilterTask implements Runnable {
    final FilterProcess process;

    ApplyFilterTask(final FilterProcess process) {
        this.process = process;
    }

    @Override
    public void run() {
        if (((ActionGroup) this.process.actionGroups.get(4)).getFilter() != null) {
            // Render into the other output buffer and make it the current one
            final int selector = this.process.currentIndex ^ 1;
            this.process.workPhotos[selector] = FilterProcess.access$900(this.process, 4, this.process.lastPhoto, this.process.workPhotos[selector], false);
            this.process.currentIndex = selector;
            this.process.photoView.setPhoto(this.process.workPhotos[selector], true);
        } else {
            this.process.photoView.setPhoto(this.process.lastPhoto, true);
        }
    }
}
