/*
 * Handles the two buttons of CreateMergeFolderDialog. Confirm checks the typed album name and then
 * starts the rename operation on the dialog's album set page. Cancel just dismisses the dialog. A
 * failed check shows a short toast and leaves the dialog open.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.util.GalleryUtils;

class CreateFolderClickListener implements View.OnClickListener {
    final CreateMergeFolderDialog dialog;

    CreateFolderClickListener(CreateMergeFolderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                Resources r = dialog.context.getResources();
                Context context = ((GalleryActivity) dialog.context).getAndroidContext();
                String albumName = dialog.nameEdit.getText()
                        .toString();
                // Checks run in order: empty, then the pattern and no backslash, then byte length.
                // Only the first failure is shown.
                if (albumName.length() < 1) {
                    Toast.makeText(
                            context,
                            r.getString(R.string.input_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!GalleryUtils.matchesPattern(
                        "[-|——|_|A-Za-z|0-9|一-龥]*",
                        albumName) || albumName.indexOf("\\") != -1) {
                    Toast.makeText(
                            context,
                            r.getString(R.string.input_folder_name_rule_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (albumName.getBytes().length > 50) {
                    Toast.makeText(
                            context,
                            r.getString(R.string.input_folder_name_long),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The merge starts only after every check passes.
                dialog.albumSetPage.startRenameOperation(albumName);
                dialog.dismiss();
                break;
            case R.id.chanel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
