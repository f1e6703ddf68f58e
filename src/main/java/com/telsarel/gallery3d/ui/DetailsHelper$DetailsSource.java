/*
 * Supplies the details to show and maps an index to a position.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.MediaDetails;

public interface DetailsHelper$DetailsSource {
	public abstract MediaDetails getDetails();

	public abstract int getPositionOf(int index);
	
}
