/*
 * Wakes every thread waiting on the owning JobContainer's lock when the job is cancelled.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ThreadPool$CancelListener;
import com.telsarel.gallery3d.util.ThreadPool;

class CancelNotifier implements ThreadPool$CancelListener {
	final JobContainer owner;

	CancelNotifier(JobContainer jobcontainer) {
		owner = jobcontainer;
	}

	@Override
	public void onCancel() {
		// notifyAll must be called while holding that same monitor, hence the synchronized block.
		synchronized (owner.lock) {
			owner.lock.notifyAll();
			return;
		}
	}
}
