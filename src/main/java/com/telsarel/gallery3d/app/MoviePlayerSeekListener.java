/*
 * Dialog button handler that seeks the video view to the position captured at construction, then
 * starts playback; the button index is ignored.
 */
package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

class MoviePlayerSeekListener implements DialogInterface.OnClickListener {


        @Override
		public void onClick(DialogInterface dialog, int i)
        {
            movieplayer.videoView.seekTo(seekPosition);
            movieplayer.startVideo();
        }

        final MoviePlayer movieplayer;
        final int seekPosition;

        MoviePlayerSeekListener(MoviePlayer movieplayer1, int position)
        {
            super();
            movieplayer = movieplayer1;
            seekPosition = position;
        }
    }
