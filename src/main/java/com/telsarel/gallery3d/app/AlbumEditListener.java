/*
 * Click handler that puts the album page into selection mode for editing.
 */
package com.telsarel.gallery3d.app;

import android.view.View;
import android.widget.Toast;

class AlbumEditListener implements View.OnClickListener {
	final AlbumPage page;

	AlbumEditListener(AlbumPage albumPage) {
		page = albumPage;
	}

	@Override
	public void onClick(View view) {
		// With nothing to select, a toast is shown and selection mode is not entered.
		if (page.selectionManager.getTotalCount() == 0) {
			Toast.makeText(page.galleryContext.getAndroidContext(), "相册为空！", 0).show();
			return;
		}
		// Auto-leave is turned on before the mode is entered. The bar is then shown, the mode
		// entered, the title set to the selected count and the menu refreshed.
		page.selectionManager.setAutoLeaveSelectionMode(true);
		page.showSelectionBar();
		page.selectionManager.enterSelectionMode();
		AlbumPage.updateSelectionTitle(page, page.selectionManager
				.getSelectedCount());
		page.updateMenu();
	}
}
