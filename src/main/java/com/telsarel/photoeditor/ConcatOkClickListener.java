/*
 * On click, sets the page's result to OK (-1) with resultIntent and only then calls saveAndFinish,
 * so the result is already in place when that runs.
 */
package com.telsarel.photoeditor;

import android.view.View;

class ConcatOkClickListener implements View.OnClickListener {
    final PhotoConcatPage$PhotoConcatSafeAction action;

    ConcatOkClickListener(PhotoConcatPage$PhotoConcatSafeAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        this.action.page.setResult(-1, this.action.page.resultIntent);
        this.action.page.saveAndFinish();
    }
}
