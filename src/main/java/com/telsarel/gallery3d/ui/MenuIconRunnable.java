/*
 * Runnable that sets the top menu's indicator icon to one of two drawables, chosen by the selected
 * flag.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.R;

class MenuIconRunnable implements Runnable {
	final TopMenu menu;
	final boolean selected;

	MenuIconRunnable(TopMenu menu, boolean flag) {
		this.menu = menu;
		selected = flag;
	}

	public void run() {
		menu.indicatorIcon
				.setImageResource(selected ? R.drawable.menu_icon_runnable_00e6 : R.drawable.menu_icon_runnable_00e5);
	}
}
