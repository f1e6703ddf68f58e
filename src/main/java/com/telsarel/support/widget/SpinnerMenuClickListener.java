package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

/**
 * Closes the spinner menu, then switches page unless the clicked entry is already the current
 * menu; the group entry always switches.
 */
class SpinnerMenuClickListener implements View.OnClickListener {

	final SpinnerMenu spinnerMenu;

	SpinnerMenuClickListener(SpinnerMenu spinnerMenu) {
		this.spinnerMenu = spinnerMenu;
	}

	@Override
	public void onClick(View v) {
		// page is dereferenced here before the null check that follows.
		spinnerMenu.page.closeSpinnerMenu();
		if (spinnerMenu.page != null
				&& (v.getId() == R.id.group_menu || !spinnerMenu.page
						.isCurrentMenu(v))) {
			switch (v.getId()) {
			case R.id.group_menu:
				spinnerMenu.page.showGroupPage();
				break;
			case R.id.albumset_menu:
				spinnerMenu.page.showAlbumSetPage();
				break;
			case R.id.selection_menu:
				spinnerMenu.page.showSelectionPage();
				break;
			case R.id.local_backup_menu:
				spinnerMenu.page.openLocalBackup();
				break;
			case R.id.safe_box_menu:
				spinnerMenu.page.showSafeBoxPage();
				break;
			case R.id.media_speed_up_menu:
				spinnerMenu.page.openLocalBackup();
				break;
			}
		}
	}
}
