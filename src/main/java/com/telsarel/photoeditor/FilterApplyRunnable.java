package com.telsarel.photoeditor;

/**
 * Replaces the view's photo and then runs the processing step picked by mode, opening
 * doneCondition at the end.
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
            Photo p = Photo.create(this.process.photoView.getPhoto());
            this.process.photoView.setPhoto(p, true);
        }
        // A mode outside 0 to 4 runs no processing, yet doneCondition is still opened.
        switch (this.mode) {
            case 0:
                this.process.processMode0();
                break;
            case 1:
                this.process.processMode1();
                break;
            case 2:
                this.process.processMode2();
                break;
            case 3:
                this.process.processMode3();
                break;
            case 4:
                this.process.processMode4();
                break;
        }
        // This must always run, or any thread blocked on doneCondition waits forever.
        this.process.doneCondition.open();
    }
}
