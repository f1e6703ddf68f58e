/*
 * Callback interface with two no-argument notifications, onPress and onRelease.
 */
package com.telsarel.photoeditor;

interface PressStateListener {
    void onPress();

    void onRelease();
}
