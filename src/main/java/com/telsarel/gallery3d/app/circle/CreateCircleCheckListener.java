/*
 * Stores the checkbox state in canSubmit, which CreateAlbumCallback reads after the album is
 * created to decide whether to share it.
 */
package com.telsarel.gallery3d.app.circle;

import android.widget.CompoundButton;

class CreateCircleCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	
	final CreateCircleActivity activity;
	
	CreateCircleCheckListener(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean check) {
		activity.canSubmit = check;
	}

}
