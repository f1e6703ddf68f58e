/*
 * Turns the share screen's slip switch into navigation. On opens the gallery with action
 * tola_courier (request 11); off opens the receive screen (request 4). Each choice is counted as
 * its own statistics event.
 */
package com.telsarel.connection.app;

import android.content.Intent;

import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.gallery3d.ui.SlipSwitch;
import com.telsarel.http.Statistics;

class TolaShareSwitchListener implements SlipSwitch.OnSwitchListener {
	final TolaShareActivity activity;
	
	TolaShareSwitchListener(TolaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitch(boolean id) {
		Intent intent = new Intent();
		if (id) {
			// open Gallery view the packages
			intent.setClass(activity, Gallery.class);
			intent.setAction("tola_courier");
			activity.startActivityForResult(intent, 11);
			Statistics.getInstance(activity).incrementCount(Statistics.eventCode33);
		} else {
			//start receivingactivity to receive files
			intent.putExtra("assigned_asks",activity.assignedAsk);
			intent.setClass(activity, ReceiveActivity.class);
			activity.startActivityForResult(intent,4);
			Statistics.getInstance(activity).incrementCount(Statistics.eventCode34);
		}
		
	}
}
