/*
 * On progress, leaves selection mode on the album-set page, resets the tool icons and refreshes
 * the current tab's data adapter. It then shows messageId as a toast unless the value is -1.
 * Message callbacks are ignored.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import android.widget.Toast;

import com.telsarel.gallery3d.ui.ActionExecutor;

class RenameProgressListener implements ActionExecutor$ProgressListener {
    final AlbumSetPage page;

    RenameProgressListener(AlbumSetPage albumSetPage) {
        super();
        this.page = albumSetPage;
    }

    @Override
    public void onProgress(int action, int messageId, Object data) {
        this.page.exitSelectionMode();
        this.page.updateToolsIcons(AlbumSetPage.SELECT_NONE, AlbumSetPage.SELECT_EMPTY);
        this.page.dataAdapters[this.page.currentTab].refresh();
        if(messageId != -1) {
            Toast.makeText(this.page.galleryContext.getAndroidContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onMessage(int action, Object data) {
	}
}
