/*
 * Controls a container holding two sub-views, found by id when the panel is built. A state from 0
 * to 2 chooses what shows: state 1 shows the first view, while states 0 and 2 hide it and show the
 * second view in the matching mode. setState must run before show for a new state to take effect,
 * which is the order showResult uses.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.view.View;
import android.widget.RelativeLayout;

class LoginPanel {

	View.OnClickListener clickListener;

	private ActionBarHelper loginView;

	private AlbumEmptyView registerView;

	final LoginActivity activity;

	private int state;

	private RelativeLayout container;

	public LoginPanel(LoginActivity page, RelativeLayout container) {
		this.activity = page;
		this.clickListener = new GalleryDialogClickListener(this);
		this.container = container;
		initViews();
	}

	private void initViews() {
		loginView = new ActionBarHelper(this,
				(RelativeLayout) container.findViewById(R.id.exist_view));
		registerView = new AlbumEmptyView(this,
				(RelativeLayout) container.findViewById(R.id.other_view));
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
		// state starts at 0, so calling show before any setState shows the second view in mode 0.
		switch (state) {
		case 0:
			loginView.hide();
			registerView.showMode(0);
			break;
		case 1:
			loginView.show();
			registerView.hide();
			break;
		case 2:
			loginView.hide();
			registerView.showMode(2);
			break;
		default:
			break;
		}
	}

	public void setState(int state) {
		// Values outside 0..2 fall back to 2
		this.state = state >= 0 && state <= 2 ? state : 2;
	}

	/**
	 * Shows the panel of a password dialog's result: 0 created, 1 already there, 2 failed.
	 */
	public void showResult(int state) {
		setState(state);
		show();
	}

	public void hide() {
		container.setVisibility(View.GONE);
	}

	/**
	 * Reports only the container's visibility, not which sub-view is showing.
	 */
	public boolean isVisible() {
		return container.getVisibility() == View.VISIBLE;
	}
}
