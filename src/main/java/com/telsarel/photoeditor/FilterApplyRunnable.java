package com.telsarel.photoeditor;

/**
 * Replaces the view's photo and then runs the processing step picked by mode, opening
 * renderLock at the end.
 */
class FilterApplyRunnable implements Runnable {
    final FilterProcess process;
    private int mode;

    FilterApplyRunnable(FilterProcess p) {
        this.process = p;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void run() {
        // The view keeps a new Photo made from the current one, so processing can write to the old
        // one while this one is shown.
        if (this.process.photoView.getPhoto() != null) {
            Photo p = Photo.copyOf(this.process.photoView.getPhoto());
            this.process.photoView.setPhoto(p, true);
        }
        // A mode outside 0 to 4 runs no processing, yet renderLock is still opened.
        switch (this.mode) {
            case 0:
                this.process.renderEffect0();
                break;
            case 1:
                this.process.renderEffect1();
                break;
            case 2:
                this.process.renderEffect2();
                break;
            case 3:
                this.process.renderEffect3();
                break;
            case 4:
                this.process.renderEffect4();
                break;
        }
        // This must always run, or any thread blocked on renderLock waits forever.
        this.process.renderLock.open();
    }
}
