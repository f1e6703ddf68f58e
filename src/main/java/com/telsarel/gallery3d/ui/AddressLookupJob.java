package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ReverseGeocoder;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

/**
 * Looks up the Address of a latitude/longitude pair on a pool thread; the result is null when
 * nothing is found.
 */
class AddressLookupJob implements ThreadPool$Job {
	private final double[] latLng;
	final DetailsAddressResolver resolver;

	AddressLookupJob(DetailsAddressResolver resolver, double[] latLng) {
		this.resolver = resolver;
		this.latLng = latLng;
	}

	@Override
	public Object run(ThreadPool$JobContext jc) {
		// A new geocoder for each lookup, made from the activity's context.
		ReverseGeocoder geocoder = new ReverseGeocoder(resolver.activity.getAndroidContext());
		// latLng must hold at least two values: latitude at 0, longitude at 1.
		return geocoder.getAddress(latLng[0], latLng[1], true);
	}
}
