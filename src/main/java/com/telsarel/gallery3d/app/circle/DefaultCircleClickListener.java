/*
 * Takes a default circle picked in the list: stores its position as stepIndex, later sent as the
 * album's title page, and its label as defaultName, then moves to step 1.
 */
package com.telsarel.gallery3d.app.circle;

import android.view.View;

class DefaultCircleClickListener implements android.view.View.OnClickListener {
	final CreateCircleActivity activity;
	
	DefaultCircleClickListener(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onClick(View v) {
		activity.stepIndex = ((DefaultCirclesAdapter$ViewHolder)v.getTag()).boundPosition;
		activity.defaultName = ((DefaultCirclesAdapter$ViewHolder)v.getTag()).label.getText();
		activity.showStep(1);
	}
	
}
