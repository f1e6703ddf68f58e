/*
 * Any touch on the attached view shows the player's controller and is consumed, so the view's own
 * touch handling does not run.
 */
package com.telsarel.gallery3d.app;

import android.view.MotionEvent;
import android.view.View;

class MoviePlayerTouchListener implements View.OnTouchListener {

        final MoviePlayer movieplayer;

        @Override
	public boolean onTouch(View view, MotionEvent motionevent)
        {
            movieplayer.controller.show();
            return true;
        }

        MoviePlayerTouchListener(MoviePlayer movieplayer1)
        {
            super();
            movieplayer = movieplayer1;
        }
    }
