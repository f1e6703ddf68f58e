package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;

/**
 * The guide to the shared albums: a page of tips closed by its button or a touch outside.
 */
public class GuideAttentionDialog extends Dialog implements View.OnClickListener {

	public GuideAttentionDialog(Context context) {
		super(context);
		// Must come before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_attention_dialog);
		findViewById(R.id.sure).setOnClickListener(this);
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Shown on request (the settings' user guide entry).
	 */
	public void show2() {
		show();
	}

	/**
	 * Shown by itself when the shared albums open; it comes up once per run of the app.
	 */
	public void display() {
		// Cleared before showing, so the automatic guide does not come up again while the flag
		// stays false.
		Gallery.showGuide = false;
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
