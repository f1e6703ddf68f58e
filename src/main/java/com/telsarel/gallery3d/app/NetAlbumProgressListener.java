/*
 * Progress callback for actions on the net album. onMessage ignores its input, and onProgress acts
 * on the action name passed as message.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.widget.Toast;

import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.http.Statistics;

/**
 * 网络相册执行ProgressListener回调
 */
class NetAlbumProgressListener  implements ActionExecutor$ProgressListener {
    final NetAlbumPage page;

    NetAlbumProgressListener(NetAlbumPage page) {
        this.page = page;
    }


    @Override
    public void onMessage(int type, Object message) {

    }

    @Override
    public void onProgress(final int count, int total, Object message) {
        // message has to be a non-null String, or the cast or endsWith fails.
        String action = (String) message;
        // A DELETE action closes the dialog, reloads the data, shows a success toast and counts
        // one statistics event.
        if (action.endsWith("DELETE")) {//等待删除===>删除
            page.dismissDialog();
            page.dataAdapter.reload();
            // 提示删除信息
            Toast.makeText((Context) page.galleryContext,
                    R.string.delete_success, Toast.LENGTH_SHORT).show();
            Statistics.getInstance(page.galleryContext.getAndroidContext()).incrementCount(Statistics.eventCode11);
        } else if (action.endsWith("EDIT")) {
            if(page.selectionManager.inSelectionMode()) {
                page.dismissDialog();
                page.selectionManager.leaveSelectionMode();
            }  
                                   
        }
    }
}
