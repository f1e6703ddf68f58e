/*
 * Click handler for the net album's action buttons. Nothing happens when nothing is selected, and
 * with no network it posts message 3 to the page handler and stops. button0 transfers the
 * selection at once on WiFi but asks for confirmation on mobile data. button1 shows progress
 * through message 4 and sets the clicked item as the circle's cover through CoverHelper.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.view.View;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.CoverHelper;
import com.telsarel.gallery3d.util.NetworkUtil;

/**
 * 网络相册执行view.click listener
 */
class NetAlbumActionClickListener implements View.OnClickListener {
    final NetAlbumPage page;


    NetAlbumActionClickListener(NetAlbumPage page) {
        this.page = page;
    }


    @Override
    public void onClick(View v) {

        Context context = (Context) page.galleryContext;

        int selectNumber = page.selectionManager.getSelectedCount();
        String value = (String) v.getTag();
        if (selectNumber == 0) {
            return;
        } else if (NetworkUtil
                .isNetworkAvailable(page.galleryContext.getAndroidContext()) == false) {
            // 未联网
            NetAlbumPage.mainHandler
                    .sendEmptyMessage(3);
            return;
        }
        switch (v.getId()) {

            case R.id.button0:
                // WiFi下直接执行，移动网络下先提示
                if (NetworkUtil.isWifiConnected()) {
                    page.transferSelected();
                    break;
                }
                // With neither WiFi nor mobile data connected, the click does nothing.
                if (NetworkUtil.isMobileConnected()) {
                    page.confirmationDialog.showMode(1);
                }
                break;

            case R.id.button1: {
                // The helper is created on first use and kept on the page.
                if (page.coverHelper == null) {
                    page.coverHelper = CoverHelper.getInstance(context);
                }
                NetAlbumPage.mainHandler
                        .sendMessage(NetAlbumPage.mainHandler
                                .obtainMessage(4));
                // The cover comes from the clicked path, not from the whole selection. The item's
                // mediaId is narrowed to int.
                MediaItem item = (MediaItem) page.dataManager
                        .getMediaObject(page.selectionManager.getClickedPath());
                page.coverHelper.setProgressView(page.progressLayout);
                page.coverHelper.setCover(page.mediaSet.getCircleId(), (int) item.mediaId);
                break;
            }

            default:
                break;
        }
    }
}
