package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.Future;

/**
 * Syncs several media sets at once for one parent: it is done when every set's sync is done, and
 * cancelling it cancels them all.
 */
public class MultiSetSyncFuture implements Future {
    private final MediaSet owner;
    private final MediaSet$SyncListener listener;
    /**
     * Empty until start. Before then isDone is true and waitDone returns at once.
     */
    private Future[] futures = new Future[0];
    private boolean cancelled;

    public MultiSetSyncFuture(MediaSet owner, MediaSet$SyncListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public synchronized void start(MediaSet[] sets) {
        futures = new Future[sets.length];
        for (int i = 0; i < sets.length; i++) {
            // Every set reports to the same listener.
            futures[i] = sets[i].requestSync(listener);
        }
    }

    @Override
    public synchronized void cancel() {
        // Only the first cancel reaches the sets' futures.
        if (cancelled) {
            return;
        }
        cancelled = true;
        for (int i = 0; i < futures.length; i++) {
            futures[i].cancel();
        }
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        for (int i = 0; i < futures.length; i++) {
            if (!futures[i].isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits for every set and returns the owner.
     */
    @Override
    public Object get() {
        waitDone();
        return owner;
    }

    @Override
    public void waitDone() {
        Future[] all;
        // The array is read under the lock but waited on outside it, so cancel and isDone are not
        // blocked during the wait.
        synchronized (this) {
            all = futures;
        }
        for (int i = 0; i < all.length; i++) {
            all[i].waitDone();
        }
    }
}
