/*
 * Routes a click on the receiving screen's back control to the activity's normal back handling.
 */
package com.telsarel.connection.app;

import android.view.View;

class ReceivingBackListener implements View.OnClickListener {
	final ReceivingActivity activity;
	
	ReceivingBackListener(ReceivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
