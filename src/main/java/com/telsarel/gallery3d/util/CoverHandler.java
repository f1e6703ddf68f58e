/*
 * Handles cover-change result messages for a CoverHelper: what 0 and what 1 both hide its progress
 * view and show msg.obj, which must be a String, as a short toast.
 */
package com.telsarel.gallery3d.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class CoverHandler extends Handler{
	final CoverHelper coverHelper;
	
	CoverHandler(CoverHelper coverHelper){
		// Bound to the main looper, so the view and toast calls run on the UI thread whichever
		// thread sends the message.
		super(Looper.getMainLooper());
		this.coverHelper = coverHelper;
	}
	
	@Override 
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			coverHelper.progressView.setVisibility(View.GONE);
			Toast.makeText(coverHelper.context, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			coverHelper.progressView.setVisibility(View.GONE);
			Toast.makeText(coverHelper.context, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
