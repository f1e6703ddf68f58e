/*
 * Wraps a RelativeLayout that holds two text buttons. The constructor finds both buttons by id and
 * sends their clicks to the login panel's shared click listener, and show and hide switch the
 * container's visibility.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * actionBar界面处理器
 */
class ActionBarHelper {
	final LoginPanel panel;

	public ActionBarHelper(LoginPanel _panel, RelativeLayout v) {
		panel = _panel;
		this.container = v;
		// bindViews reads container, so the field has to be assigned before this call.
		bindViews();
	}

	private RelativeLayout container;

	private void bindViews() {
		titleView = (TextView) container.findViewById(R.id.exist_enter_btn);
		subtitleView = (TextView) container.findViewById(R.id.exist_back_btn);
		titleView.setOnClickListener(panel.clickListener);
		subtitleView.setOnClickListener(panel.clickListener);
	}

	private TextView subtitleView;

	private TextView titleView;

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
		container.setVisibility(View.GONE);
	}
}
