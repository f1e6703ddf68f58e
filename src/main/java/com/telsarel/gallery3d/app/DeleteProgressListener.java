/*
 * Answers a delete action's progress callback by refreshing the current tab's view on the
 * album-set page; message callbacks are ignored.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import android.os.Message;

import com.telsarel.gallery3d.ui.ActionExecutor;

class DeleteProgressListener implements ActionExecutor$ProgressListener {
    final AlbumSetPage page;

    DeleteProgressListener(AlbumSetPage albumSetPage) {
        super();
        this.page = albumSetPage;
    }

    @Override
    public void onMessage(int action, Object data) {
    }

    @Override
    public void onProgress(int action, int messageId, Object data) {
        Message message = new Message();
        message.what = 1;
        // Only the view is refreshed; the tab's data adapter is not reloaded here.
        this.page.views[this.page.currentTab].refresh();
    }
}
