/*
 * Any click opens the still-image camera through an implicit intent with NEW_TASK and CLEAR_TOP
 * flags; galleryContext must be an Activity or the cast fails.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SelectClickListener implements View.OnClickListener {
	final AlbumSetPage page;
	SelectClickListener(AlbumSetPage albumSetPage) {
		this.page = albumSetPage;
	}

	@Override
	public void onClick(View view) {
	       Activity  mainMenuActivity = (Activity)page.galleryContext;
		   mainMenuActivity.startActivity(new Intent("android.media.action.STILL_IMAGE_CAMERA").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

}
