/*
 * Handles the two buttons of the update dialog: confirm opens dialog.updateInfo as a web link in
 * another app, and cancel only closes the dialog. Both buttons dismiss the dialog.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telsarel.gallery3d.R;

class UpdateDialogClickListener implements View.OnClickListener {

    final CheckUpdateDialog dialog;

    UpdateDialogClickListener(CheckUpdateDialog checkupdatedialog) {
        dialog = checkupdatedialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_confirm:
                Intent intent = new Intent();
                if (dialog.updateInfo.split("http://").length <= 1
                        && dialog.updateInfo.split("https://").length <= 1) {
                    dialog.updateInfo = (new StringBuilder())
                            .append("http://").append(dialog.updateInfo)
                            .toString();
                }
                // If the link cannot be opened, for example because no app can view it, the
                // exception is swallowed and the dialog still closes.
                try {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dialog.updateInfo));
                    dialog.context.startActivity(intent);
                } catch (Exception e) {
                    // ignored
                }
                dialog.dismiss();
                break;
            case R.id.update_cancel:
                dialog.dismiss();
                break;
        }
    }
}
