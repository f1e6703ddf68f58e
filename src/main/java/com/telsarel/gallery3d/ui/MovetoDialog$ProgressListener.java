/*
 * Callback with progress and completion events, each given an int and object.
 */
package com.telsarel.gallery3d.ui;

public interface MovetoDialog$ProgressListener {
    void onProgress(int i, Object object);
    void onComplete(int i, Object object);
}
