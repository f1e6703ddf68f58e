package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;

/**
 * The loader of a SlotWindowAdapter: runs passes (loadPass) until one finds nothing left to load;
 * then waits for notifyDirty (the set changed or the view moved) or terminate. The adapter's
 * handler gets 1 when loading starts and 2 when it stops.
 */
abstract class SlotLoaderThread extends Thread {
    private final SlotWindowAdapter owner;
    private volatile boolean active = true;
    /** Starts true so the first pass loads. */
    private volatile boolean dirty = true;
    private boolean loading = false;

    SlotLoaderThread(String name, SlotWindowAdapter owner) {
        super(name);
        this.owner = owner;
    }

    /**
     * Posts 1 when loading starts and 2 when it stops, only on a change.
     */
    private void setLoading(boolean loading) {
        // Posts only on a change, so a run of busy passes sends a single 1 and then a single 2.
        if (this.loading != loading) {
            this.loading = loading;
            owner.handler.sendEmptyMessage(loading ? 1 : 2);
        }
    }

    public synchronized void notifyDirty() {
        dirty = true;
        notifyAll();
    }

    public synchronized void terminate() {
        active = false;
        notifyAll();
    }

    /**
     * One pass: asks the adapter which slots to read, reads them and hands them over. Returns
     * true when nothing was left to load.
     */
    abstract boolean loadPass();

    @Override
    public void run() {
        boolean updateComplete = false;
        while (active) {
            synchronized (this) {
                // Sleeps only after a pass found nothing left and no change has come since. active
                // is tested again under the lock, so a terminate just before is not missed.
                if (active && !dirty && updateComplete) {
                    setLoading(false);
                    Utils.b(this);
                    continue;
                }
            }
            // Cleared before the pass, so a change arriving while loading causes another pass.
            dirty = false;
            setLoading(true);
            updateComplete = loadPass();
        }
        // On exit, a 2 follows a 1 that is still open.
        setLoading(false);
    }
}
