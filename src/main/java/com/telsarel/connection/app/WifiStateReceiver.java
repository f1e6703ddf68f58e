package com.telsarel.connection.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

/**
 * Passes AP state broadcasts to the listener in use; they are dropped while none is set.
 */
class WifiStateReceiver extends BroadcastReceiver {
	final WifiConnectiomManager manager;
	
	WifiStateReceiver(WifiConnectiomManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Announces an AP state (WifiControl's state values) the way WifiControl does, so the screen in
	 * use hears it through this receiver.
	 */
	static void sendBroadcast(Context context, int state) {
		Intent intent = new Intent(WifiControl.WifiControlIntent);
		intent.putExtra(WifiControl.WifiControlState, state);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the state extra is logged here; the signal extra is read by the listener.
		TLog.d("WifiConnectiomManager", "001" + intent.getIntExtra("com.android.wifi_ap.WifiControl.state", -1));
		if (manager.connectionListener != null) {
			manager.connectionListener.onReceive(context, intent);
		}
	}
}
