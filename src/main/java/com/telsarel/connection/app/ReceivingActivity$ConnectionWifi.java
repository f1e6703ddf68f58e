/*
 * Runs a loop on its own thread that makes no connection attempt while WifiControl.isSearching is
 * true. Otherwise it replaces the activity's Timer and calls connectAp with activity.connectName
 * and an empty second argument. When connectAp fails, it cancels the new timer and tries again.
 */
package com.telsarel.connection.app;

import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

public class ReceivingActivity$ConnectionWifi extends Thread {
	
	final ReceivingActivity activity;
	private volatile boolean running = true;
	
	public ReceivingActivity$ConnectionWifi(ReceivingActivity receivingActivity) {
		super();
		activity = receivingActivity;
	}
	
	/**
	 * Clears the volatile flag so that the loop ends at its next check.
	 */
	public synchronized void cancel() {
		running = false;
		notifyAll();
	}

	@Override
	public void run() {
		TLog.d("CaptureActivity", "--00--connectName "
				+ activity.connectName);
		while (running) {
			if (WifiControl.isSearching) {
			} else {
				if (activity.ipTimer != null && activity.ipTimer.isRunning())
					activity.ipTimer.cancel();
				activity.ipTimer = activity.new Timer(20,
						1,null);
				if (!WifiControl.getInstance().connectAp(activity.connectName, "")) {
					activity.ipTimer.cancel();
					continue;
				} else {
					// After a successful connect, cancelling connectionThread ends this loop,
					// because startConnection set that field to this thread.
					if (activity.connectionThread != null) {
						activity.connectionThread.cancel();
					}
				}
			}
		}
	}
	
}
