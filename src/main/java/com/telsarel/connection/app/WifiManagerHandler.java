/*
 * Forwards every network message arriving on this handler to whichever listener the connection
 * manager holds, and drops messages while none is set.
 */
package com.telsarel.connection.app;

import android.os.Handler;
import android.os.Message;

import com.telsarel.gallery3d.app.TLog;

class WifiManagerHandler extends Handler {
	final WifiConnectiomManager manager;
	
	WifiManagerHandler(WifiConnectiomManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		TLog.d("WifiConnectiomManager", "003" + msg.what);
		if (manager.connectionListener != null) {
			manager.connectionListener.netMsgRecivice(msg);
		}
	}
}
