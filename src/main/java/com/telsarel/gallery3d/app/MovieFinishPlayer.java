/*
 * Movie player whose completion hook checks the hosting activity's finishOnCompletion flag.
 */
package com.telsarel.gallery3d.app;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * moviePlay完成播放
 */
class MovieFinishPlayer extends MoviePlayer {
    /**
     * The flag is read when playback completes, so a change to finishOnCompletion made before the
     * end still takes effect.
     */
    final MovieActivity activity;

    MovieFinishPlayer(MovieActivity activity,
                      View rootView,
                      MovieActivity movieActivity,
                      Uri videoUri,
                      Bundle savedInstance,
                      boolean canReplay) {
        // The player itself is built from movieActivity. The separate activity argument is used
        // only for the completion check and finish.
        super(rootView,
                movieActivity,
                videoUri,
                savedInstance,
                canReplay);
        this.activity = activity;
    }

    /**
     * The activity's flag decides: the screen closes, or stays with the ended state (replay).
     */
    @Override
    public void onCompletion() {
        // 播放结束后按activity的设置决定是否关闭
        if (activity.finishOnCompletion) {
            activity.finish();
        } else {
            super.onCompletion();
        }
    }
}
