/*
 * Counts a timer down once per second on a background thread and sends its time-out when the count
 * reaches zero.
 */
package com.telsarel.connection.app;

class TimerThread extends Thread {
	final WifiConnectionActivity.Timer timer;
	final WifiConnectionActivity activity;
	
	TimerThread(WifiConnectionActivity.Timer timer, WifiConnectionActivity activity) {
		this.timer = timer;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (!timer.cancelled) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A cancel made during the sleep is only seen on the next loop, so one more tick may
			// still fire the time-out; an interrupt is logged and counting continues.
			if (timer.tick()) {
				timer.sendTimeOut();
				break;
			}
		}
	}
}
