/*
 * Runs the create-circle screen's UI steps on the main thread: message 0 shows the progress
 * layout, 1 hides it and closes the screen, 2 hides it.
 */
package com.telsarel.gallery3d.app.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CreateCircleHandler extends Handler {

	final CreateCircleActivity activity;
	
	CreateCircleHandler(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
			case 0:
				activity.progressLayout.setVisibility(View.VISIBLE);
				break;
				
			case 1:
				activity.progressLayout.setVisibility(View.GONE);
				activity.finish();
				
			case 2:
				activity.progressLayout.setVisibility(View.GONE);
				break;
				
			default:
		
		}
	}

}
