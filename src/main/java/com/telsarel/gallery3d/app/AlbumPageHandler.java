/*
 * Runs on the handler's looper: a message with what 2 puts the album page into selection mode,
 * refreshes the selection display and vibrates for the shared duration.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;
import android.os.Message;

class AlbumPageHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 2: 
            albumPage.startSelection();
            albumPage.refreshSelection();
            albumPage.vibrator.vibrate(MainActivity.VIABRATION_DURATION);
            break;
        }
    }

    final AlbumPage albumPage;

    AlbumPageHandler(AlbumPage albumpagee) {
        super();
        albumPage = albumpagee;
    }
}
