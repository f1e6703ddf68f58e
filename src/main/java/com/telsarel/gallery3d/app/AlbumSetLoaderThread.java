/*
 * Runs NetAlbumSetDataAdapter.loadData on its own thread, then sends message 4 to the adapter's
 * handler if the adapter is still active. The adapter field must be assigned before start, since
 * no constructor sets it.
 */
package com.telsarel.gallery3d.app;

class AlbumSetLoaderThread extends Thread {
    NetAlbumSetDataAdapter adapter;
    private volatile boolean running = true;

    private void notifyUpdate() {
        if(this.adapter.active) {
            this.adapter.handler.sendEmptyMessage(4);
        }
    }

    public synchronized void cancel() {
        this.running = false;
        this.notifyAll();
    }

    public synchronized boolean isActive() {
        return this.running;
    }

    @Override
    public void run() {
        // running is cleared after the first pass, so the body runs at most once. A cancel before
        // run skips loadData but still reaches notifyUpdate.
        while(this.running) {
            try {
                this.adapter.loadData();
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            this.running = false;
        }

        this.notifyUpdate();
    }
}
