package com.telsarel.gallery3d.app;

/**
 * Told when a data adapter starts and finishes loading its content.
 */
public interface LoadingListener {
    /**
     * Called when a load begins; onLoadingFinished() marks its end.
     */
    void onLoadingStarted();

    void onLoadingFinished();
}
