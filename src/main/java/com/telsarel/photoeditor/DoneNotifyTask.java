/*
 * Runs its callback's onDone on whichever thread executes it, so that the call can be posted or
 * queued as a Runnable.
 */
package com.telsarel.photoeditor;

class DoneNotifyTask implements Runnable {
    final FilterProcess process;
    final OnDoneCallback callback;

    DoneNotifyTask(final FilterProcess process, final OnDoneCallback callback) {
        this.process = process;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onDone();
    }
}
