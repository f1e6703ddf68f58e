/*
 * Reacts to ActionExecutor callbacks for a copy on the album-set page. Each message can add a
 * copied path to the current tab's data adapter. The progress call leaves selection mode, resets
 * the tool icons and reloads that tab. All work targets the tab given by page.currentTab at call
 * time.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor$PathListener;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import android.content.Context;
import android.widget.Toast;

import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.ActionExecutor;

class CopyProgressListener implements ActionExecutor$ProgressListener {
    final AlbumSetPage page;

    CopyProgressListener(AlbumSetPage albumSetPage) {
        super();
        this.page = albumSetPage;
    }

    @Override
    public void onMessage(int action, Object data) {
        if(data == null) {
            return;
        }

        // data must be an ActionExecutor$PathListener; any other type throws ClassCastException.
        Path path = ((ActionExecutor$PathListener)data).path;
        // A path listener that carries no path is skipped.
        if(path == null) {
            return;
        }

        this.page.dataAdapters[this.page.currentTab].addPath(path);
    }

    @Override
    public void onProgress(int action, int messageId, Object data) {
        // This toast shows on every onProgress call; the second toast appears only when messageId
        // is not -1.
        Toast.makeText(((Context)this.page.galleryContext), R.string.delete_complete, Toast.LENGTH_SHORT).show();
        this.page.exitSelectionMode();
        this.page.updateToolsIcons(AlbumSetPage.SELECT_NONE, AlbumSetPage.SELECT_EMPTY);
        this.page.dataAdapters[this.page.currentTab].reloadItems();
        this.page.exitSelectionMode();
        if(messageId != -1) {
            Toast.makeText(this.page.galleryContext.getAndroidContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }
}
