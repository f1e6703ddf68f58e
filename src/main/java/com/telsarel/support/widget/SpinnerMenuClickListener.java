package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

import com.telsarel.gallery3d.app.AlbumPage;

/**
 * Closes the spinner menu, then runs the clicked entry on the page: rename or details of the
 * selected album on the album set bar; slideshow, move, set as, details, or on the album page
 * group by, on the album bar.
 */
class SpinnerMenuClickListener implements View.OnClickListener {

	final SpinnerMenu spinnerMenu;

	SpinnerMenuClickListener(SpinnerMenu spinnerMenu) {
		this.spinnerMenu = spinnerMenu;
	}

	@Override
	public void onClick(View v) {
		spinnerMenu.setMenuVisibility(View.GONE);
		if (spinnerMenu.page != null) {
			switch (v.getId()) {
			case R.id.edit_button:
				spinnerMenu.page.renameSelectedAlbum();
				break;
			case R.id.share_button:
				spinnerMenu.page.showSelectedDetails();
				break;
			case R.id.play_button:
				spinnerMenu.page.playSlideshow();
				break;
			case R.id.move_button:
				spinnerMenu.page.moveTo();
				break;
			case R.id.set_button:
				spinnerMenu.page.setAs();
				break;
			case R.id.details_button:
				spinnerMenu.page.showDetails();
				break;
			case R.id.group_button:
				((AlbumPage) spinnerMenu.page).groupBy();
				break;
			}
		}
	}
}
