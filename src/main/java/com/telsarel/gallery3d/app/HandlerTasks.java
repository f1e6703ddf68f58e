package com.telsarel.gallery3d.app;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a task on a handler's thread (message 3 with a FutureTask, as the adapters' handlers take
 * it) and waits for its result.
 */
final class HandlerTasks {
    private HandlerTasks() {
    }

    /**
     * The task's result, or null when the wait was interrupted.
     */
    static Object executeAndWait(Handler handler, Callable task) {
        FutureTask future = new FutureTask(task);
        // Blocks the caller until the handler's thread has run the task; calling this on that same
        // thread would wait forever.
        handler.sendMessage(handler.obtainMessage(3, future));
        try {
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            // A failure thrown inside the task comes back here, wrapped as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
