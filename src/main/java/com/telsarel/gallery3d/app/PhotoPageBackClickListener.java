/*
 * Click listener that sends any click on its view to the photo page's back handling.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class PhotoPageBackClickListener implements View.OnClickListener {
	final PhotoPage page;

	PhotoPageBackClickListener(PhotoPage photoPage) {
		this.page = photoPage;
	}

	@Override
	public void onClick(View view) {
		this.page.onBackPressed();
	}
}
