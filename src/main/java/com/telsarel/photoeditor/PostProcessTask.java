/*
 * Runs the process's pending render on the current thread. If a completion was given, it then
 * posts that completion to the photo view's thread, so it runs after the render.
 */
package com.telsarel.photoeditor;

class PostProcessTask implements Runnable {
    final FilterProcess process;
    final Runnable completion;

    PostProcessTask(final FilterProcess process, final Runnable completion) {
        this.process = process;
        this.completion = completion;
    }

    @Override
    public void run() {
        this.process.runPendingRender();
        if (this.completion != null) {
            this.process.photoView.post(this.completion);
        }
    }
}
