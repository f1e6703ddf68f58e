/*
 * Turns map coordinates into a readable address off the main thread. resolveAddress stores the
 * listener, submits an AddressLookupJob with a DetailsFutureListener to the activity's thread
 * pool, and returns the raw coordinates at once. deliverAddress later joins the address parts and
 * passes the labeled line to the listener. cancel stops the pending job.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.GalleryUtils;

public class DetailsAddressResolver {
	
	private DetailsAddressResolver$AddressResolvingListener listener;
	
	Future future; 
	
	final GalleryActivity activity;
	
	final Handler handler;   //绑定主线程消息队列的handler

	public DetailsAddressResolver(GalleryActivity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());//得到主线程的消息队列
	}

	/**
	 * Joins the non-empty parts, from admin area down to country, with commas under the location
	 * label. For example, only locality "Paris" and country "France" give "<label> : Paris,
	 * France". A null address delivers nothing.
	 */
	final void deliverAddress(Address address) {
		if (address != null) {
			
			final Context context = activity.getAndroidContext();
			String[] sArray = {
					address.getAdminArea(), address.getSubAdminArea(),
	                address.getLocality(), address.getSubLocality(), 
	                address.getThoroughfare(), address.getSubThoroughfare(),
	                address.getPremises(), address.getPostalCode(), address.getCountryName()};
			
			String thress = "";
			
			for(int i=0;i<sArray.length;i++){
				String str = sArray[i];
				if (str != null && !str.isEmpty()) {
					if (!thress.isEmpty()) {
						thress += ", ";
					}
						thress += str ;
				
				}
			}
			
			final String line = String.format("%s : %s", DetailsHelper.getDetailLabel(context, 4), thress); 
			
			listener.onAddressResolved(line);
		}
		
		
	}
	
	 /**
     * Starts looking up the address in the background and returns the coordinates as text.
     */
	public String resolveAddress(double latLng[], DetailsAddressResolver$AddressResolvingListener listener1)
	{
		// Overwrites any earlier listener, so a later result goes to this caller.
		listener = listener1;
		
		AddressLookupJob deliverRunneble = new AddressLookupJob(this, latLng);
		
		future = activity.getThreadPool().submit(deliverRunneble, new DetailsFutureListener(this));
		
		// latLng needs at least two entries: latitude first, then longitude.
		return GalleryUtils.formatLatitudeLongitude("(%f,%f)", latLng[0], latLng[1]);
	}
	
	//cancel addressThread
    public void cancel() {
        if (future != null) {
            future.cancel();
            // Clearing the reference makes a second cancel do nothing.
            future = null;
        } 
    }
	
}
