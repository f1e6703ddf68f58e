/*
 * Pairs a progress listener with an extra object so a background job can pass both to the UI
 * handler in a single Message obj; MessageHandler unpacks them for what 1.
 */
package com.telsarel.gallery3d.ui.settings;

import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;

public class SettingActivity$MixListener {

    final SettingActivity activity;
    /**
     * May be null, in which case MessageHandler skips the callback.
     */
    public ActionExecutor$ProgressListener listener;
    public Object ex;

    public SettingActivity$MixListener(SettingActivity activity,
            ActionExecutor$ProgressListener listener1, Object obj) {
        this.activity = activity;
        this.listener = listener1;
        ex = obj;
    }
}
