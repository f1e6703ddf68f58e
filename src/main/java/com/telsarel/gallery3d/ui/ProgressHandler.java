/*
 * On every message, copies the CurProgressDialog progress bar's current value and maximum into its
 * progress and total text views.
 */
package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler
{
	final CurProgressDialog this$0;

	ProgressHandler(CurProgressDialog dialog)
	{
		this.this$0 = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Both numbers are read from the bar itself, so the message's content has no effect.
		int i = this$0.progressBar.getProgress();
		int j = this$0.progressBar.getMax();
		this$0.progressText.setText(i + "");
		this$0.totalView.setText(j + "");
	}
}
