package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.view.View;

/**
 * Sure (the discard button) confirms the dialog action; every click dismisses the dialog.
 */
class DialogClickListener implements View.OnClickListener {
    final PhotoConcatDialog dialog;

    DialogClickListener(PhotoConcatDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sure) {
            this.dialog.page.onDialogConfirmed();
        }
        this.dialog.dismiss();
    }
}
