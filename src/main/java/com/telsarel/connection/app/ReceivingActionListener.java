/*
 * Handles taps on the receiving screen's action button, choosing by the button's tag between
 * abandoning the transfer and handing the received path onward. Clicks from views with any other
 * id are ignored.
 */
package com.telsarel.connection.app;

import android.content.Intent;
import android.view.View;

import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.http.Statistics;

class ReceivingActionListener implements View.OnClickListener {
	final ReceivingActivity activity;
	
	ReceivingActionListener(ReceivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.receiving_action_button:
			Intent data = new Intent();
			// A retry tag stops any running connection thread, clears WifiControl's shared
			// connected flag and returns result code 2 with the clear-top and new-task flags set.
			if (v.getTag().equals(ReceivingActivity.retryTag)) {
				//cancel the receive task
				if (activity.connectionThread != null) {
					activity.connectionThread.cancel();
					activity.connectionThread = null;
				}
				WifiControl.getInstance().isConnected = false;
				data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.setResult(2,data);
			} else if (v.getTag().equals(ReceivingActivity.finishTag)) {
				//receive file success
				data.putExtra("receive_path",ReceivingActivity.storePath);
				// When launched with assigned_asks set to 2, the gallery is opened straight on the
				// new files; otherwise the path goes back to the caller with result code 5.
				if (activity.getIntent().getIntExtra("assigned_asks", 0) == 2) {
					data.setAction("action_view_new_received");
					data.setClass(activity, Gallery.class);
					activity.startActivity(data);
				} else {
					activity.setResult(5,data);
				}
				Statistics.getInstance(activity).incrementCount(Statistics.eventCode37);
			}
			// Runs for every tag, including one that matches neither constant, so the screen
			// closes after any tap on this button.
			activity.finish();
			break;
		default:
			break;
		}
	}
}
