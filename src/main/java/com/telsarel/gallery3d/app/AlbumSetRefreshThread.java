/*
 * Background thread that runs the adapter's reloadData in a loop while running is set, then posts
 * message 4 to the adapter's handler if the adapter is still active. markRunning, terminate and
 * isRunning share this object's lock with the loop's end-of-pass check.
 */
package com.telsarel.gallery3d.app;

class AlbumSetRefreshThread extends Thread {
	final AlbumSetDataAdapter adapter;
	private volatile boolean running = true;
	private boolean reloadAgain;

	AlbumSetRefreshThread(AlbumSetDataAdapter paramAlbumSetDataAdapter) {
		this.adapter = paramAlbumSetDataAdapter;
	}

	private void notifyFinished() {
		if (this.adapter.active)
			this.adapter.handler.sendEmptyMessage(4);
	}

	public synchronized void markRunning() {
		this.running = true;
		this.reloadAgain = true;
	}

	public synchronized void terminate() {
		this.running = false;
		notifyAll();
	}

	public synchronized boolean isRunning() {
		return this.running;
	}

	/**
	 * Each pass clears running unless markRunning was called during reloadData, which triggers one
	 * more reload before the loop ends.
	 */
	public void run() {
		while (this.running) {
			try {
				this.adapter.reloadData();
			} catch (Exception localException) {
				// A failing reload is only logged; the loop still reaches the running check below.
				localException.printStackTrace();
			}
			synchronized (this) {
				if (this.reloadAgain)
					this.reloadAgain = false;
				else
					this.running = false;
			}
		}
		notifyFinished();
	}
}
