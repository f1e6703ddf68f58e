/*
 * Moves each selected path on a worker thread through the dialog's runMoveJob. It sends a progress
 * message after each attempt and one final result message.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

class MoveItemsJob implements ThreadPool$Job {
    final MovetoDialog dialog;
    private final int selectedId;
    private final ArrayList paths;
    private final MovetoDialog$ProgressListener listener;
    private final Object token;

    public MoveItemsJob(MovetoDialog dialog, int selectedId,
                 ArrayList paths, MovetoDialog$ProgressListener listener,
                 Object token) {
        this.dialog = dialog;
        this.selectedId = selectedId;
        this.paths = paths;
        this.listener = listener;
        this.token = token;
    }

    @Override
    public Void run(ThreadPool$JobContext jc) {
        // 2: some moves failed, 3: cancelled
        int result = 1;
        DataManager manager = dialog.activity.getDataManager();
        int index = 0;
        try {
            // Cancellation is checked before each path, so a move in progress finishes first. A
            // later success never clears an earlier result of 2.
            for (Iterator it = paths.iterator(); it.hasNext(); ) {
                Path path = (Path) it.next();
                if (jc.isCancelled()) {
                    result = 3;
                    break;
                }
                if (!dialog.runMoveJob(manager, jc, selectedId, path, token)) {
                    result = 2;
                }
                // Progress is sent after every attempt, failed or not, with a count starting at 0.
                dialog.sendProgressMessage(index++, listener);
            }
        } catch(Throwable t) {
            // a move that throws counts as a failed one
            result = 2;
        }
        // The final message is also sent after a cancel or a caught throwable.
        dialog.sendMixedMessage(result, listener, token);
        return null;
    }
}
