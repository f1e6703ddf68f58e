/*
 * Forwards cancellation of whatever dialog it is attached to to the movie player's
 * onDialogCanceled.
 */
package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

class MoviePlayerCancelListener implements DialogInterface.OnCancelListener {

        final MoviePlayer movieplayer;

        @Override
	public void onCancel(DialogInterface dialog)
        {
            movieplayer.onDialogCanceled();
        }

        MoviePlayerCancelListener(MoviePlayer movieplayer1)
        {
            super();
            movieplayer = movieplayer1;
        }
    }
