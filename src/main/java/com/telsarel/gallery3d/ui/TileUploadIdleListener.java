/*
 * The GL idle callback that uploads tile content for TileImageView. Each call pops tasks from
 * uploadQueue, locking on the view for each pop, and updates at most one task whose state is 8 and
 * whose content is not valid on the canvas. Popped tasks that do not match are dropped.
 */
package com.telsarel.gallery3d.ui;

import com.android.gallery3d.common.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

 class TileUploadIdleListener implements GLRoot.OnGLIdleListener {

    final TileImageView this$0;
    AtomicBoolean running;

    TileUploadIdleListener(TileImageView view) {
        this.this$0 = view;
        this.running = new AtomicBoolean(false);
    }

    @Override
    public boolean onGLIdle(GLRoot root, GLCanvas canvas) {
        TileUploadTask task;
        // Allows one upload per idle call.
        int i = 1;
        while (true) {
            synchronized (this$0) {
                task = this$0.uploadQueue.pop();
            }
            if (task == null || i <= 0) {
                break;
            }
            if(task.state == 8)
            {
                if(!task.isContentValid(canvas))
                {
                    Utils.a(task.state == 8);
                    task.updateContent(canvas);
                    if (--i <= 0) {
                        break;
                    }
                }
            }
        }
        // The result is true only when the loop stopped after an upload, in which case
        // GLIdleRunner requeues this listener. It becomes false once the queue returns null.
        running.set(task != null);
        return task != null;
    }
}
