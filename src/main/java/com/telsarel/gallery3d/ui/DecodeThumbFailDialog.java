/*
 * Shows a centered, untitled notice with one confirm button. The button is bound to a
 * DecodeFailClickListener that holds this dialog and the ActivityState. showDialog inflates the
 * layout before looking up the button, and a touch outside the dialog cancels it.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;

public class DecodeThumbFailDialog extends Dialog {
	public DecodeThumbFailDialog(Context context,
			ActivityState activityState1) {
		super(context);
		View.OnClickListener listen = new DecodeFailClickListener(this);
		clickListener = listen;
		// Requested here, before showDialog adds content, as Android requires.
		requestWindowFeature(1);
		activityState = activityState1;
	}

	ActivityState activityState;
	View.OnClickListener clickListener;
	private TextView confirmButton;

	private Window window;

	private void initViews() {
		confirmButton = (TextView) findViewById(R.id.sure);
		confirmButton.setOnClickListener(clickListener);
	}

	public void setupWindow() {
		window = getWindow();
		this.window.setBackgroundDrawableResource(R.color.transparents);
		window.setGravity(17);
	}

	public void showDialog() {

		setContentView(R.layout.decodethumbfail_dialog);
		initViews();
		setupWindow();
		setCanceledOnTouchOutside(true);
		show();
	}

}
