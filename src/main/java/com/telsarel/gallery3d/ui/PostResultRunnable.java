package com.telsarel.gallery3d.ui;

import android.location.Address;

import com.telsarel.gallery3d.util.Future;

/**
 * Runs on the main thread and hands the finished lookup's address to the resolver.
 */
class PostResultRunnable implements Runnable {
	final DetailsFutureListener owner;
	private final Future future;

	PostResultRunnable(DetailsFutureListener owner, Future future) {
		this.owner = owner;
		this.future = future;
	}

	@Override
	public void run() {
		// The cast accepts an Address or null; any other result throws ClassCastException.
		owner.resolver.deliverAddress((Address) future.get());
	}
}
