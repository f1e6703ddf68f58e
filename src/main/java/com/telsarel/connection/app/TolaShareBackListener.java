/*
 * Routes a click on the share screen's back control to the activity's normal back handling.
 */
package com.telsarel.connection.app;

import android.view.View;

class TolaShareBackListener implements View.OnClickListener {
	final TolaShareActivity activity;
	
	TolaShareBackListener(TolaShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
