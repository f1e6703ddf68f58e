/*
 * Holds the views of one member cell, stored as the cell's tag so that FriendShowAdapter can
 * rebind it when the cell is recycled.
 */
package com.telsarel.gallery3d.app.circle;

import android.widget.ImageView;
import android.widget.TextView;

class FriendShowViewHolder {

	final FriendShowAdapter adapter;
	
	public ImageView avatar;
	public TextView nameText;
	public ImageView checkIcon;
	
	FriendShowViewHolder(FriendShowAdapter ad) {
		adapter = ad;
		avatar = null;
		nameText = null;
		checkIcon = null;
	}
	
}
