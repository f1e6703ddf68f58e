/*
 * Handles a dialog button that calls backupAp on the shared WifiControl and then shows a short
 * confirmation toast over the owning activity. It does not dismiss the dialog itself.
 */
package com.telsarel.connection.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telsarel.connection.wificontrol.WifiControl;

class RestoreHotspotListener implements DialogInterface.OnClickListener {
	final WifiConnectionActivity activity;

	RestoreHotspotListener(WifiConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		WifiControl.getInstance().backupAp();
		Toast.makeText(activity, "已恢复热点设置", Toast.LENGTH_SHORT).show();
	}
}
