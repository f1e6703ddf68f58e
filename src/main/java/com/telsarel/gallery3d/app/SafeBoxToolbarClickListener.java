/*
 * Runs tools-bar actions on the safe box's current selection and does nothing when nothing is
 * selected. The button id picks the action, and for three buttons the tag set on the view must
 * also match. With the delete tag, button0 opens a folder-delete dialog over the selection.
 * Button1 shares the selection, button2 shows details, and button3 moves items out of the box.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.support.widget.TolaToolsBar;

class SafeBoxToolbarClickListener implements View.OnClickListener {
    final SafeBoxPage page;

    SafeBoxToolbarClickListener(SafeBoxPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        int id = view.getId();
        int n = page.selectionManager.getSelectedCount();
        if (n == 0)
            return;
        switch (id) {
            case R.id.button0: {
                // With the delete tag, the dialog receives the selected items and is shown with
                // the delete layout.
                if(view.getTag().equals(TolaToolsBar.deleteTag)){              
                    DeleteFolderDialog mDialog = new DeleteFolderDialog(
                            (Context) page.galleryContext,
                            page,
                            null,
                            page.selectionManager.getSelected(true,
                                    200), null,
                            null, -1, false);
                    mDialog.showDialog(R.layout.delete_dialog, 3);
                }
                else if(view.getTag().equals(TolaToolsBar.safeBoxImportTag)){
                }
                break;
            }
            case R.id.button1: {
                // Sharing runs only with the share tag and at most 50 selected items; 51 selected,
                // or any other tag, shows the limit toast instead.
                if(page.selectionManager.getSelectedCount()<= 50&&view.getTag().equals(TolaToolsBar.shareTag))
                page.shareSelected();
                else {
                    Toast.makeText(page.galleryContext.getAndroidContext(), R.string.share_images_number_max, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.button2:
                page.showDetails();
                break;
            // Moving out runs only when the button carries the move-out tag; any other tag does
            // nothing.
            case R.id.button3:
                if(view.getTag().equals(TolaToolsBar.moveOutTag))
                page.moveOutOfSafeBox();
                break;
        }
    }
}
