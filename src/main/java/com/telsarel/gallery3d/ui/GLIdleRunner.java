/*
 * Runs the GLRootView idle listeners one at a time on the GL thread. schedule posts this runner
 * through queueEvent, and the scheduled flag stops duplicate posts. run takes the first listener
 * under the idleListeners lock and calls onGLIdle while holding renderLock. If the listener
 * returns true, it goes to the back of the list and another pass is scheduled.
 */
package com.telsarel.gallery3d.ui;

class GLIdleRunner implements Runnable {
	private boolean scheduled;

    final GLRootView glView;
    GLIdleRunner(GLRootView view) {
      this.glView = view;
      this.scheduled = false;
    }

    public void schedule()
    {
      if (this.scheduled)
        return;
      this.scheduled = true;
      this.glView.queueEvent(this);
    }

    @Override
    public void run()
    {
        GLRoot.OnGLIdleListener listener;
        synchronized (this.glView.idleListeners)
        {
          // The flag is cleared first, so a later schedule call can post again. A paused renderer
          // or an empty list ends the pass until something schedules again.
          this.scheduled = false;
          if (this.glView.renderPaused)
            return;
          if (this.glView.idleListeners.isEmpty())
            return;
            // The listener is removed while the list is locked and called after that lock is
            // released, with only renderLock held during the call.
            listener = (GLRoot.OnGLIdleListener)this.glView.idleListeners.removeFirst();
        }
        boolean keepInQueue;
        this.glView.renderLock.lock();
        try
        {
          keepInQueue = listener.onGLIdle(this.glView, this.glView.canvas);
        }
        finally
        {
        	this.glView.renderLock.unlock();
        }
        if (!keepInQueue)
          return;

        // The listener asked to run again: requeue it and schedule another pass
        synchronized (this.glView.idleListeners) {
        this.glView.idleListeners.addLast(listener);
        schedule();
        }
    }
}
