/*
 * Dialog button handler that restarts playback through the player's startVideo, ignoring which
 * button was pressed.
 */
package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

class MoviePlayerResumeListener implements DialogInterface.OnClickListener {
        final MoviePlayer movieplayer;

        @Override
		public void onClick(DialogInterface dialog, int i)
        {
            movieplayer.startVideo();
        }

        MoviePlayerResumeListener(MoviePlayer movieplayer1)
        {
            super();
            movieplayer = movieplayer1;
        }
    }
