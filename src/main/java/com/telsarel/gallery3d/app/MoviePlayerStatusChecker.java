/*
 * Polls every 250 ms by reposting the player's playingChecker until the video view reports
 * playing, then switches the controller to its playing display and stops polling.
 */
package com.telsarel.gallery3d.app;

class MoviePlayerStatusChecker implements Runnable
	    {
	        @Override
	        public void run()
	        {
	            if (movieplayer.videoView.isPlaying())
	            {
	                movieplayer.controller.showPlaying();
	            }
	            else
	            {
	                movieplayer.handler.postDelayed(movieplayer.playingChecker, 250L);
	            }
	        }

	        final MoviePlayer movieplayer;

	        MoviePlayerStatusChecker(MoviePlayer movieplayer1)
	        {
	            super();
	            movieplayer = movieplayer1;
	        }
	    }
