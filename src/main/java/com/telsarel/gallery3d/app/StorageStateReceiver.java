/*
 * Broadcast receiver that tells the activity storage is ready once its external files directory
 * can be obtained.
 */
package com.telsarel.gallery3d.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

class StorageStateReceiver
  extends BroadcastReceiver
{
	final AbstractGalleryActivity activity;

	StorageStateReceiver(AbstractGalleryActivity galleryActivity) {
		this.activity = galleryActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		File rootPath = activity.getExternalFilesDir(
				null);
		// A null directory means external storage is unavailable, and the broadcast is ignored.
		if (rootPath != null) {
			activity.onStorageReady();
		}
	}
}
