/*
 * Tracks media scanner broadcasts: on scan start it sets the shared mediaScanning flag, shows a
 * toast and notifies the activity's scan listener if present; on scan finish it clears the flag,
 * shows the completion toast and notifies the listener. The activity field is read on every
 * broadcast, so it must be assigned before the receiver is registered.
 */
package com.telsarel.gallery3d.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

class MediaScannerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s = intent.getAction();
            // Both actions are checked independently; any other action does nothing.
            if (android.content.Intent.ACTION_MEDIA_SCANNER_STARTED.equals(s))
            {
                AbstractGalleryActivity.mediaScanning = true;
               Toast.makeText(activity.getAndroidContext(), activity
                        .getResources().getString(R.string.start_scan_sdcard), Toast.LENGTH_SHORT).show();
                if(((AbstractGalleryActivity)activity).scanListener != null){
                	((AbstractGalleryActivity)activity).scanListener.onScanStarted();
                }
            }
            if (android.content.Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(s))
            {
                AbstractGalleryActivity.mediaScanning = false;
                 Toast.makeText(activity.getAndroidContext(), activity
                        .getResources().getString(R.string.complete_scan_sdcard), Toast.LENGTH_SHORT).show();
                if(((AbstractGalleryActivity)activity).scanListener != null){
                	((AbstractGalleryActivity)activity).scanListener.onScanFinished();
                }
            }
        }

        AbstractGalleryActivity activity;

        MediaScannerReceiver()
        {
            super();
        }
    }
