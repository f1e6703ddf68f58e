/*
 * Details display that can be hidden or pointed at another index.
 */
package com.telsarel.gallery3d.ui;

public interface DetailsHelper$DetailsViewContainer {

	public abstract void hide();


	public abstract void setIndex(int i);

}
