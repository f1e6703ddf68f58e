/*
 * Sends any click on its view to the concat page's onBackPressed.
 */
package com.telsarel.photoeditor;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoConcatPage page;

    BackClickListener(PhotoConcatPage p) {
        this.page = p;
    }

    @Override
    public void onClick(View view) {
        this.page.onBackPressed();
    }
}
