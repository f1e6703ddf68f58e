/*
 * A callback contract for user interaction events and for pausing and resuming interaction
 * handling.
 */
package com.telsarel.gallery3d.ui;

public interface UserInteractionListener {
    public void onUserInteraction();
    public void onInteractionPause();
    public void onInteractionResume();
}
