package com.telsarel.photoeditor;

import android.view.View;

/**
 * The save button of the editor: see SafeActionClickListener.
 */
public class PhotoSaver$PhotoSafeAction {
    final PhotoSaver saver;

    PhotoSaver$PhotoSafeAction(PhotoSaver saver, View saveButton) {
        this.saver = saver;
        // Constructing this object is enough to wire the button, and onCreate keeps no reference
        // to it.
        saveButton.setOnClickListener(new SafeActionClickListener(this));
    }
}
