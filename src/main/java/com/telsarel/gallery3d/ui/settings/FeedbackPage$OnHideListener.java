package com.telsarel.gallery3d.ui.settings;

/**
 * Callback that submit calls once feedback has been sent.
 */
public interface FeedbackPage$OnHideListener {
    void onHide();
}
