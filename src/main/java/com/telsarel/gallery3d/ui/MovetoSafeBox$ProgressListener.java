package com.telsarel.gallery3d.ui;

/**
 * Called on the main looper while items move into the safe box: i is the index of the item just
 * handled, then the result code (1 done, 2 some failed, 3 cancelled).
 */
public interface MovetoSafeBox$ProgressListener {
	/**
	 * i is zero-based, and object is always null here.
	 */
	void onProgress(int i, Object object);

	/**
	 * object is the token handed to onProgressComplete along with the result.
	 */
	void onComplete(int i, Object object);
}
