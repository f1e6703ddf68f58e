/*
 * Value object for bitmap config, recycle flag and sample size, with field-wise clone, equals and
 * hashCode so equal settings behave as one key.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

class BitmapOptions implements Cloneable {
	public Bitmap.Config config;
	public boolean shouldRecycle;
	public int sampleSize;

	public BitmapOptions clone() {
		try {
			return (BitmapOptions) super.clone();
		} catch (CloneNotSupportedException cloneNoSuppEx) {
			// The class implements Cloneable, so this is not expected to be reached.
			throw new AssertionError(cloneNoSuppEx);
		}
	}

	public boolean equals(Object object) {
		if (!(object instanceof BitmapOptions))
			return false;
		else {
			BitmapOptions bitmapOptions = (BitmapOptions) object;
			return shouldRecycle == bitmapOptions.shouldRecycle
					&& config == bitmapOptions.config
					&& sampleSize == bitmapOptions.sampleSize;
		}
	}

	public int hashCode() {
		// config is dereferenced here, so it must be set; the sign is flipped when not recycling,
		// so otherwise equal options hash apart.
		int hash = config.hashCode() ^ sampleSize;
		if (!shouldRecycle)
			return -hash;
		else
			return hash;
	}
}
