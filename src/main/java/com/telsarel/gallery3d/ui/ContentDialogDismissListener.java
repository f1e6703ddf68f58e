/*
 * A click listener that dismisses its ContentDialog, whichever view was clicked.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;

class ContentDialogDismissListener implements View.OnClickListener {
    
    final ContentDialog dialog;

    ContentDialogDismissListener(ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
