/*
 * Callback contract the connection manager forwards to: Wi-Fi state broadcasts, network messages
 * from its handler, and timer time-out broadcasts.
 */
package com.telsarel.connection.app;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

public interface WifiConnectionListener {

	public void onReceive(Context context, Intent intent);
	
	public void netMsgRecivice(Message message);
	
	public void onTimeOutReceive(Context context, Intent intent);
	

}
