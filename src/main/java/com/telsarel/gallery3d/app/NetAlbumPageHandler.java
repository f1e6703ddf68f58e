/*
 * Main-thread handler for the net album page. Message 3 shows a no-network toast, and 4 shows the
 * progress layout. Message 2 hides the progress, refreshes the views and vibrates once. Other
 * codes are ignored.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * netAlbumPage处理器
 */
class NetAlbumPageHandler extends Handler {
    final NetAlbumPage page;

    NetAlbumPageHandler(NetAlbumPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                Toast.makeText(page.galleryContext.getAndroidContext(), "未连接到网络！", Toast.LENGTH_SHORT).show();
                break;
            case 4://showProgress
                page.progressLayout.setVisibility(View.VISIBLE);
                break;
            case 2://dismissProgress
                page.dismissProgress();
                page.updateViews();
                page.vibrator.vibrate(MainActivity.VIABRATION_DURATION);
                break;
        }
    }
}
