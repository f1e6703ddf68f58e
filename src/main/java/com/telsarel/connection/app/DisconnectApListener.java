package com.telsarel.connection.app;

import android.content.DialogInterface;

import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netprotocol.NetMsgNoticeOffline;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.wificontrol.WifiControl;

class DisconnectApListener implements DialogInterface.OnClickListener {
	final WifiConnectionActivity activity;

	DisconnectApListener(WifiConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Set before the user check, so it is set even when nobody is connected.
		WifiControl.isAlreadyKonw = true;
		// The offline notice goes out only to connected users; the access point link is dropped
		// and the dialog cancelled either way.
		if (Users.getInstance().getSize() != 0) {
			NetControl.getInstance().sendData(
					new NetMsgNoticeOffline());
			try {
				// Gives the offline notice half a second to go out before the access point link is
				// dropped; this blocks the calling thread.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		WifiControl.getInstance().unConnectAp();
		dialogInterface.cancel();
	}
}
