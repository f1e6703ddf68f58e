package com.telsarel.gallery3d.ui;

/**
 * Holds the lock that threads waiting for a job's result sleep on; CancelNotifier wakes them when
 * the job is cancelled.
 */
class JobContainer {
	/**
	 * Final, so waiters and the notifier always synchronize on the same monitor.
	 */
	final Object lock = new Object();
}
