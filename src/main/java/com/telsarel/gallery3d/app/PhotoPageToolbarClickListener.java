/*
 * Dispatches toolbar clicks on the photo page to share, delete, more-menu and edit actions for the
 * current item. Each action receives the current item's path and the model's current index.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.view.View;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.support.widget.TolaToolsBar;

class PhotoPageToolbarClickListener implements View.OnClickListener {
	final PhotoPage page;

	PhotoPageToolbarClickListener(PhotoPage photoPage) {
		this.page = photoPage;
	}

	@Override
	public void onClick(View view) {
		// 0 and 8 are View.VISIBLE and View.GONE, so a click while the more menu is visible only
		// closes the menu.
		if (this.page.moreMenu.getVisibility() == 0) {
			this.page.moreMenu.setMenuVisibility(8);
			return;
		}
		MediaItem item = this.page.model.getCurrentMediaItem();
		int id;
		// Without a current item, no button acts.
		if (item == null) {
			return;
		}
		id = view.getId();
		int action = this.page.model.getCurrentIndex();
		Path path = item.getPath();
		switch (id) {
		case R.id.button1:
			page.showShareMenu(path, view, action);
			break;
		case R.id.button0:
			this.page.deleteDialog = new DeleteFolderDialog((Context) this.page.galleryContext, this.page, null,
					this.page.getSelectedPaths(), path, view, action, false);
			page.deleteDialog.showDialog(R.layout.delete_dialog, 2);
			break;
		case R.id.button3:
			page.moreIndex = action;
			// The more menu toggles only when the button's tag is the toolbar's more tag.
			if (view.getTag().equals(TolaToolsBar.moreTag)) {
				if (page.moreMenu.getVisibility() == View.GONE) {
					page.moreMenu.setPage(this.page);
					page.moreMenu.setMenuVisibility(View.VISIBLE);
				} else {
					page.moreMenu.setMenuVisibility(View.GONE);
				}
			}
			break;
		case R.id.button2:
			page.editing = true;
			page.openEditor();
			break;
		default:
			break;
		}
	}
}
