/*
 * Updates the player's progress and reposts the player's progressChecker to fire at the next whole
 * second; at position 2300 ms the delay is 700 ms.
 */
package com.telsarel.gallery3d.app;

class MoviePlayerProgressUpdater implements Runnable {
	 @Override
	        public void run()
	        {
	            int i = movieplayer.setProgress();
	            long l = 1000 - i % 1000;
	            movieplayer.handler.postDelayed(movieplayer.progressChecker, l);
	        }

	        final MoviePlayer movieplayer;

	        MoviePlayerProgressUpdater(MoviePlayer movieplayer1)
	        {
	            super();
	            movieplayer = movieplayer1;
	        }
	    }
