/*
 * Passes timer time-out broadcasts to the connection manager's listener and ignores them when no
 * listener is set.
 */
package com.telsarel.connection.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarel.gallery3d.app.TLog;

class WifiTimeOutReceiver extends BroadcastReceiver {
	final WifiConnectiomManager manager;
	
	WifiTimeOutReceiver(WifiConnectiomManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		TLog.d("WifiConnectiomManager", "002" + intent.getIntExtra("com.android.wifi_ap.WifiControl.state", -1));
		// The listener is read on every broadcast, so a listener set by a later screen receives
		// the next time-out.
		if (manager.connectionListener != null) {
			manager.connectionListener.onTimeOutReceive(context,intent);
		}
	}
}
