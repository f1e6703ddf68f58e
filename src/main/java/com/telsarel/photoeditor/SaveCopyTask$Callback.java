package com.telsarel.photoeditor;

import android.net.Uri;

/**
 * Told where the copy was saved; null when it could not be saved.
 */
public interface SaveCopyTask$Callback {
    /**
     * Called on the main thread once saving is done, with null only when the copy could not be
     * written.
     */
    void onComplete(Uri uri);
}
