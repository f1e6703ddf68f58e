/*
 * Submits the crop when the tapped button's tag equals R.string.ok. The cast unboxes the tag, so
 * the tag must be a non-null Integer.
 */
package com.telsarel.support.widget;

import android.view.View;

import com.telsarel.gallery3d.R;

class CropClickListener implements View.OnClickListener {

	final CropAction cropAction;

	CropClickListener(CropAction cropAction) {
		this.cropAction = cropAction;
	}

	@Override
	public void onClick(View v) {
		// the button's tag holds a resource id
		if ((Integer) v.getTag() == R.string.ok) {
			cropAction.cropImage.submit();
		}
	}

}
