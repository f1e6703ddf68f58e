/*
 * Click handler for the album page's toolbar, choosing an action first by button id and then by
 * the button's tag. Button0 deletes, moves items to the safe box, sends them to the courier or
 * uploads them. Button1 shares, button2 edits and button3 toggles the more menu.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.gallery3d.ui.MovetoSafeBox;
import com.telsarel.support.widget.TolaToolsBar;

class AlbumToolsListener implements View.OnClickListener {
	final AlbumPage page;

	AlbumToolsListener(AlbumPage albumPage) {
		page = albumPage;
	}

	@Override
	public void onClick(View v) {
		// An open spinner menu is only closed, and the click goes no further.
		if (page.spinnerMenu.getVisibility() == View.VISIBLE) {
			page.spinnerMenu.setMenuVisibility(8);
		} else {
			Context appContext = (Context) page.galleryContext;
			int selectedNum = page.selectionManager.getSelectedCount();
			String tag = (String) v.getTag();
			// Nothing happens without a selection, not even the more menu.
			if (selectedNum == 0) {
				return;
			}

			switch (v.getId()) {
			default:
				break;
			case R.id.button0:
				if (tag.equals(TolaToolsBar.deleteTag)) {
					new DeleteFolderDialog(appContext, page, null,
							page.selectionManager.getSelected(true, 200), null, null, -1, false)
							.showDialog(R.layout.delete_dialog, 1);
				} else if (tag.equals(TolaToolsBar.safeBoxMoveToTag)) {
					new MovetoSafeBox(page.galleryContext, page).show();
				} else if (tag.equals(TolaToolsBar.courierTag)) {
					// After the selection is handed to the courier, the whole activity finishes.
					page.sendToCourier();
					((Gallery) page.galleryContext).finish();
				} else if (tag.equals(TolaToolsBar.uploadImageTag)) {
					// The upload dialog is shown only when it isn't already showing, so repeated
					// clicks don't reopen it.
					if (!page.uploadDialog.isShowing())
						page.uploadDialog.show(page.uploadTarget);
				}
				break;
			case R.id.button2:
				// 选择数量大于 9 时，禁用编辑功能
				if (selectedNum <= 9) {
					// A tag other than edit on this button shows an error toast. Otherwise
					// editSelected runs.
					String message = null;
					if (!tag.equals(TolaToolsBar.editTag)) {
						message = "错误的编辑选项";
					}
					if (message != null) {
						Toast.makeText(page.galleryContext.getAndroidContext(), message, 0).show();
					} else {
						page.editSelected();
					}
				}
				break;

			case R.id.button3:
				if (tag.equals(TolaToolsBar.moreTag)) {
					if (page.spinnerMenu.getVisibility() == View.GONE) {
						page.spinnerMenu.updateSelection(page.selectionManager);
						page.spinnerMenu.setMenuVisibility(0);
					} else {
						page.spinnerMenu.setMenuVisibility(8);
					}
				}
				break;
			case R.id.button1:
				// 选择数量大于 50 时，禁用分享功能
				if (selectedNum <= 50 && tag.equals(TolaToolsBar.shareTag)) {
					page.shareSelected();
					return;
				}
				// The limit toast is shown for more than 50 selected items and also for a
				// non-share tag on this button.
				Toast.makeText(appContext, R.string.share_files_limit, 0)
						.show();
				break;
			}
		}
	}
}
