/*
 * Toggles the multiple picker's checked flag from the picker icon, redraws the icon and notifies
 * the listener. When the selection manager counts no items, only a short toast is shown and the
 * flag is left as it was.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;
import android.widget.Toast;

class MultiplePickerToggleClickListener implements View.OnClickListener {

	final MultiplePickerAction multiplePickerAction;

	MultiplePickerToggleClickListener(MultiplePickerAction multiplePickerAction) {
		this.multiplePickerAction = multiplePickerAction;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.picker_icon:
			if (multiplePickerAction.selectionManager.getTotalCount() == 0) {
				Toast.makeText(multiplePickerAction.activity.getAndroidContext(), "相册为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				// The flag is flipped before updateIcon so that the icon shows the new value.
				multiplePickerAction.checked = !multiplePickerAction.checked;
				multiplePickerAction.updateIcon();
				multiplePickerAction.listener.onPick();
			}
			break;
		}

	}

}
