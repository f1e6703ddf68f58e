package com.telsarel.photoeditor;

import android.view.View;

/**
 * The save button of the photo-joining page: see ConcatOkClickListener.
 */
public class PhotoConcatPage$PhotoConcatSafeAction {
    final PhotoConcatPage page;

    PhotoConcatPage$PhotoConcatSafeAction(PhotoConcatPage page, View saveButton) {
        this.page = page;
        // Constructing this object is enough to wire the button, so the page keeps no reference to
        // it.
        saveButton.setOnClickListener(new ConcatOkClickListener(this));
    }
}
