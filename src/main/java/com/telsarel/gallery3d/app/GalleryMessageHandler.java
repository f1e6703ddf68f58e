/*
 * Handles messages for the Gallery activity on the handler's thread and drops every message once
 * the activity is finishing. Only code 104 with arg1 equal to 0 is acted on: its obj is cast to a
 * JSONObject and passed to handleJsonResult.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class GalleryMessageHandler extends Handler {
    final Gallery gallery;

    GalleryMessageHandler(Gallery gallery) {
        this.gallery = gallery;
    }

    public void handleMessage(Message message) {
        if (gallery.isFinishing())
            return;

        switch (message.what) {
        case 104:
            if (message.arg1 == 0) {
                JSONObject jsObj = (JSONObject) message.obj;
                gallery.handleJsonResult(jsObj);
            }
            break;
        }
    }
}
