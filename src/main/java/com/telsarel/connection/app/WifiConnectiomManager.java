/*
 * Sets up the process-wide connection state and the two broadcast receivers for hotspot events.
 * getInstance returns one lazily created instance. startConnection must be called with a Context
 * before anything else: it stores that context, then fills ContextControl, resets Users, names
 * this device after the build model in ResultList and FastConnectApp, and registers the Wi-Fi
 * state and timer receivers. Network messages are routed through the NetMsgReceiveHandler stored
 * as ContextControl.mainHandler, which wraps messageHandler.
 */
package com.telsarel.connection.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.FastConnectApp;
import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.netprotocol.NetMsgReceiveHandler;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

public class WifiConnectiomManager {
	WifiConnectionListener connectionListener;
	protected BroadcastReceiver wifiApReceiver = null;
	protected BroadcastReceiver timerReceiver = null;
	private static WifiConnectiomManager instance;
	private Context context;

	public static WifiConnectiomManager getInstance() {
		if (instance == null) {
			instance = new WifiConnectiomManager();
		}
		return instance;
	}

	/**
	 * Built once per instance and wrapped by NetMsgReceiveHandler in initAppContext.
	 */
	Handler messageHandler = new WifiManagerHandler(this);

	/**
	 * 初始化app
	 */
	private void initAppContext() {
		ContextControl.APPLICATIONCONTEXT = context.getApplicationContext();
		ContextControl.mainHandler = new NetMsgReceiveHandler(messageHandler);
		String myName = android.os.Build.MODEL;
		Users.getInstance().clearAll();
		// 初始化Result单例
		ResultList.getInstance().setMyName(myName);
		String myMacAddress = WifiControl.getInstance().getMyMacAdress();
		TLog.d("WifiConnectiomManager", "--54--myMacAddress=" + myMacAddress);
		FastConnectApp.getInstance().initApp(myName, myMacAddress);

	}

	public void startConnection(Context context) {
		this.context = context;
		initAppContext();
		registerWifiReceiver();
		registerTimerReceiver();
	}

	public void setListener(WifiConnectionListener listener) {
		this.connectionListener = listener;
	}

	protected void registerWifiReceiver() {
		wifiApReceiver = new WifiStateReceiver(this);
		registerAppReceiver(wifiApReceiver, new IntentFilter("com.android.wifi_ap.WifiControl"));
	}

	public void registerTimerReceiver() {
		timerReceiver = new WifiTimeOutReceiver(this);
		registerAppReceiver(timerReceiver, new IntentFilter("com.android.wifi_ap.Timer"));
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receivers are registered as not exported, so only broadcasts from this
		// app reach them; older releases have no such flag.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
