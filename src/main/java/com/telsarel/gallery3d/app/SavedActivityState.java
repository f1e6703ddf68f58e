/*
 * Pairs an ActivityState with a Bundle of extras; both fields are public and can be reassigned.
 */
package com.telsarel.gallery3d.app;

import android.os.Bundle;

class SavedActivityState {
    public Bundle extras;

    /**
     * 当前页面状态
     */
    public ActivityState state;

    public SavedActivityState(Bundle extras, ActivityState state) {
        this.extras = extras;
        this.state = state;
    }
}
