package com.telsarel.gallery3d.gadget;

import P.UserInfo;

/**
 * Told when the user taps a friend's icon in the bar to drop that friend; returns how many friends
 * stay selected.
 */
public interface IconScrollToolBar$OnIconClickListener {
	/**
	 * IconScrollToolBar.onClick calls this and ignores the count returned.
	 */
	int removeSelectedFriend(UserInfo user);
}
