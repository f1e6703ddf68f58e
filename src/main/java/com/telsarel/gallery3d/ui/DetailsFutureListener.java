/*
 * When the address lookup finishes, clears the resolver's pending future and, unless cancelled,
 * posts the result to the resolver's handler.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class DetailsFutureListener implements FutureListener {
	final DetailsAddressResolver resolver;

	DetailsFutureListener(DetailsAddressResolver detailsaddressresolver) {
		resolver = detailsaddressresolver;
	}

	@Override
	public void onFutureDone(Future future) {
		// Cleared even on cancel, so the resolver never holds a finished future.
		resolver.future = null;
		if (!future.isCancelled())
			resolver.handler.post(new PostResultRunnable(this, future));
	}
}
