/*
 * Handles a dialog button that first sets the network layer's need-networking flag to false and
 * then asks WifiControl to disable the device's Wi-Fi access point, in that order.
 */
package com.telsarel.connection.app;

import android.content.DialogInterface;

import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.wificontrol.WifiControl;

class StopHotspotListener implements DialogInterface.OnClickListener {
	final WifiConnectionActivity activity;

	StopHotspotListener(WifiConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		NetControl.getInstance().setNeedNetWorking(false);
		WifiControl.getInstance().setMyWifiApEnable(false);
	}
}
