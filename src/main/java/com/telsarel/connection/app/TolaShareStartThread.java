package com.telsarel.connection.app;

import android.widget.Toast;

/**
 * Parses the share intent off the UI thread; on success it starts the hotspot in send mode.
 */
class TolaShareStartThread extends Thread {
	final TolaShareActivity activity;
	
	TolaShareStartThread(TolaShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.parseShareIntent()) {
			// Views change on the UI thread only.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setSendMode(true);
				}
			});
			activity.startHotspot();
		} else {
			// The toast and finish run on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast t = Toast.makeText(activity,"无效的uri",Toast.LENGTH_SHORT);
					t.show();
					activity.finish();
				}
			});
		}
	}
}
