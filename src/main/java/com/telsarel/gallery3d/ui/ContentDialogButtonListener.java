/*
 * Handles clicks inside a ContentDialog. A click on the confirm button calls onConfirmClicked on
 * the dialog's target, cast to the class that matches dialogType: 1 is the move dialog, 2 the safe
 * box and 3 the remove dialog. Every click on any view ends by dismissing the dialog.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

import com.telsarel.gallery3d.R;

class ContentDialogButtonListener implements View.OnClickListener {

    final ContentDialog dialog;

    ContentDialogButtonListener(ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.cover_confirm_btn:
            // The cast of targetDialog must match dialogType; an unknown type only dismisses.
            switch(dialog.dialogType) {
            case 1:
                ((MovetoDialog)dialog.targetDialog).onConfirmClicked();
                dialog.dismiss();
                break;
            case 3:
                ((RemoveDialog)dialog.targetDialog).onConfirmClicked();
                dialog.dismiss();
                break;
            case 2:
                ((MovetoSafeBox)dialog.targetDialog).onConfirmClicked();
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
            }
            break;
        default:
            dialog.dismiss();
            break;
        }
    }
}
