/*
 * Untitled, centred dialog with two password fields and confirm and cancel buttons, which cannot
 * be dismissed by touching outside it. The fields are stored on the LoginActivity so that the
 * activity can read the input, and both buttons share one click listener.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * LoginActivity输入对话框
 */
class PromoDialog extends Dialog {
	final LoginActivity activity;

	public PromoDialog(LoginActivity _act) {
		super(_act);
		activity = _act;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initViews runs after requestWindowFeature, which has to come before setContentView.
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.register_safebox);
		bindViews();
		setWindowStyle();
		setCanceledOnTouchOutside(false);
	}

	private TextView confirmButton;
	private TextView cancelButton;

	private void bindViews() {
		activity.passwordInput = (EditText) findViewById(R.id.password_edit);
		activity.confirmInput = (EditText) findViewById(R.id.password_edit_again);

		confirmButton = (TextView) findViewById(R.id.sure);
		confirmButton.setOnClickListener(clickListener);

		cancelButton = (TextView) findViewById(R.id.chanel);
		cancelButton.setOnClickListener(clickListener);

	}

	/**
	 * Field initialisers run before the constructor body, so clickListener is already set when
	 * bindViews attaches it.
	 */
	private View.OnClickListener clickListener = new LoginDialogClickListener(this);

	public void setWindowStyle() {
		Window window = this.getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bcg);
		window.setGravity(Gravity.CENTER);
	}
}
