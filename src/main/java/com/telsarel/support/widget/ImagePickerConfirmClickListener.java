/*
 * Confirms the pick: a tap on the view with id picker_icon calls the picker listener's onPick, and
 * taps from any other view do nothing.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

class ImagePickerConfirmClickListener implements View.OnClickListener {

	final ImagePickerAction imagePickerAction;

	ImagePickerConfirmClickListener(ImagePickerAction imagePickerAction) {
		this.imagePickerAction = imagePickerAction;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker_icon:
			imagePickerAction.listener.onPick();
			break;
		}

	}

}
