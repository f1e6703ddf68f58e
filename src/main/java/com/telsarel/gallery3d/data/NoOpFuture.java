package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.Future;

/**
 * A future that is done from the start and holds no result; cancelling it only marks it.
 */
public class NoOpFuture implements Future {
    /**
     * Volatile, so a cancel from one thread is seen by another.
     */
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        // Always done, so waitDone never blocks and get returns null.
        return true;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public void waitDone() {
    }
}
