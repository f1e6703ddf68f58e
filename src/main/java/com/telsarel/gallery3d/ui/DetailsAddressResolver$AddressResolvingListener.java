/*
 * Callback that receives the labeled location line once a lookup yields an address.
 */
package com.telsarel.gallery3d.ui;

public interface DetailsAddressResolver$AddressResolvingListener {
	public abstract void onAddressResolved(String address);
}
