package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ThreadPool;

import java.util.ArrayList;

/**
 * Runs a move on a thread of its own instead of the dialog's pool, with the pool's default job
 * context, so it cannot be cancelled; it reports progress and the result like a pool move.
 */
class MoveThread extends Thread {
    private final MovetoDialog dialog;
    private final ArrayList paths;
    private final int operation;
    private final MovetoDialog$ProgressListener listener;

    MoveThread(MovetoDialog dialog, ArrayList paths, int operation,
               MovetoDialog$ProgressListener listener) {
        this.dialog = dialog;
        this.paths = paths;
        this.operation = operation;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs the move on this thread until it finishes. The token is null, and progress and the
        // result go through listener as with a pool move.
        new MoveItemsJob(dialog, operation, paths, listener, null).run(ThreadPool.DEFAULT_CONTEXT);
    }
}
