/*
 * Reacts to progress of safe box actions using the action-type string passed as info. A type
 * ending in DELETE hides the tools bar, puts the page in mode 2, reloads the data and shows a
 * completion toast. A type ending in EDIT leaves selection mode and restores the title bar, but
 * only while selection mode is active. onMessage ignores every message.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ActionExecutor;

class SafeBoxProgressListener implements ActionExecutor$ProgressListener {
    final SafeBoxPage page;

    SafeBoxProgressListener(SafeBoxPage page) {
        this.page = page;
    }

    public void onProgress(int progress, int max, Object info) {
        // info must be a String here; any other type fails the cast, and null fails at endsWith.
        String actionType = (String) info;
        if (actionType.endsWith("DELETE")) {
            page.toolsBar.setVisibility(View.GONE);
            page.setMode(2);
            page.dataAdapter.reload();
            Toast.makeText((Context) page.galleryContext, R.string.box_delete_complete,
                    Toast.LENGTH_SHORT).show();
        } else if (actionType.endsWith("EDIT")) {
            if (page.selectionManager.inSelectionMode()) {
                page.toolsBar.setVisibility(View.GONE);
                page.titleBar.restoreClickListeners();
                page.selectionManager.leaveSelectionMode();
                page.updateTitle();
                page.setMode(2);
            }
        }
    }

    public void onMessage(int messageId, Object message) {
    }
}
