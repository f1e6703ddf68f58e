/*
 * Supplies the receiving screen's camera callback: when the preview surface holder is ready, it
 * hands the holder to the activity's initCamera to start the camera.
 */
package com.telsarel.connection.app;

import android.view.SurfaceHolder;

import com.telsarel.photoeditor.OpenCameraTask;

class ReceiveSurfaceCallback implements OpenCameraTask.Callback {
	final ReceiveActivity activity;

	ReceiveSurfaceCallback(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHolderReady(SurfaceHolder holder) {
		activity.initCamera(holder);
	}
}
