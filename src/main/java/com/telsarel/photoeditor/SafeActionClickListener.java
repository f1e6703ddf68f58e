/*
 * On click, sets the saver's OK result, then saves editedPhoto through PhotoSaver.access$1700 when
 * a saveListener is set, or otherwise through savePhoto.
 */
package com.telsarel.photoeditor;

import android.view.View;

class SafeActionClickListener implements View.OnClickListener {
    final PhotoSaver$PhotoSafeAction action;

    SafeActionClickListener(final PhotoSaver$PhotoSafeAction action) {
        this.action = action;
    }

    public void onClick(final View view) {
        this.action.saver.setResult(-1, this.action.saver.resultIntent);
        if (this.action.saver.saveListener != null) {
            PhotoSaver.access$1700(this.action.saver, this.action.saver.editedPhoto);
        } else {
            // The second argument is true only when keepEditing is false.
            this.action.saver.savePhoto(this.action.saver.editedPhoto, !this.action.saver.keepEditing);
        }
    }
}
