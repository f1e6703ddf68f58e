package com.telsarel.gallery3d.ui;

class MenuIconRunnable implements Runnable {
	final TopMenu menu;
	final boolean selected;

	MenuIconRunnable(TopMenu menu, boolean flag) {
		this.menu = menu;
		selected = flag;
	}

	/**
	 * Picks one of two indicator icons by selection state.
	 */
	public void run() {
		menu.indicatorIcon
				.setImageResource(selected ? 2130837734 : 2130837733);
	}
}
