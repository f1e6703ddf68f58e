package com.telsarel.gallery3d.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes pool threads named "name-1", "name-2", ... that run at the given android.os.Process
 * priority (10 is THREAD_PRIORITY_BACKGROUND).
 */
class PriorityThreadFactory implements ThreadFactory {
	private final String name;
	private final int priority;
	private final AtomicInteger number = new AtomicInteger();

	PriorityThreadFactory(String name, int priority) {
		this.name = name;
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable r) {
		// The counter is per factory and starts at 1, so names are "name-1", "name-2" and so on.
		return new Thread(name + '-' + number.incrementAndGet()) {
			@Override
			public void run() {
				// setThreadPriority acts on the calling thread, so it has to run on the new
				// thread, not in newThread.
				Process.setThreadPriority(priority);
				r.run();
			}
		};
	}
}
