package com.telsarel.gallery3d.util;

import android.os.Handler;

import com.telsarel.gallery3d.ui.settings.UpdateCheckHandler;

/**
 * One update check, handed to the request engine; it keeps the UpdateHelper that made it, which
 * records whether the check found anything new, and the handler the engine gives the answer to,
 * which tells the user on the helper's context.
 */
public class UpdateSession {
    final UpdateHelper helper;
    public final Handler handler;

    UpdateSession(UpdateHelper helper) {
        this.helper = helper;
        // Built once from helper.mContext; a later change to the helper's context does not reach
        // this handler.
        this.handler = new UpdateCheckHandler(helper.mContext);
    }
}
