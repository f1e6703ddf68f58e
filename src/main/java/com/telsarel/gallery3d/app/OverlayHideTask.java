/*
 * Defers one call to hide on the given overlay until something runs this task.
 */
package com.telsarel.gallery3d.app;

/**
 * Hides the overlay when run.
 */
class OverlayHideTask implements Runnable {
	final MovieControllerOverlay overlay;

	OverlayHideTask(MovieControllerOverlay overlay) {
		this.overlay = overlay;
	}

	public void run() {
		this.overlay.hide();
	}
}
