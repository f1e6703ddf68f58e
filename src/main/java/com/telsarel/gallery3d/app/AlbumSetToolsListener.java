/*
 * Click handler for the album set page's toolbar. Each action is chosen first by button id and
 * then by the tag the toolbar put on the button, so one button can serve two actions. Hide and
 * cancel-hide share button1, and merge and cancel-merge share button2. Actions run through the
 * page's action executor with the page's rename listener, and several of them also count a
 * statistics event.
 */
package com.telsarel.gallery3d.app;

import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.CreateMergeFolderDialog;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.http.Statistics;
import com.telsarel.support.widget.TolaToolsBar;

import java.util.ArrayList;

class AlbumSetToolsListener implements View.OnClickListener {
	final AlbumSetPage page;

	AlbumSetToolsListener(AlbumSetPage albumSetPage) {
		page = albumSetPage;
	}

	@Override
	public void onClick(View v) {
		// An open spinner menu absorbs the click: the menu is closed and no action runs.
		if (page.spinnerMenu.getVisibility() == View.VISIBLE) {
			page.spinnerMenu.setMenuVisibility(View.GONE);
		} else if (page.selectionManager.getTotalCount() == 0) {
			Toast.makeText(page.galleryContext, R.string.note_no_albumset, 0).show();
		} else if (page.selectionManager
				.getSelectedCount() == 0) {
		} else {
			// The selection is read once here, and only the delete dialog receives it.
			ArrayList selected = page.selectionManager.getSelected(false);
			switch (v.getId()) {
			case R.id.button0:
				// Tags are compared with equals, so a button whose tag matches none of the cases
				// does nothing.
				if (v.getTag().equals(TolaToolsBar.deleteTag)) {
					new DeleteFolderDialog(page.galleryContext,
							page,
							selected)
							.showDialog(
									R.layout.delete_dialog, 0);
				}
				break;
			case R.id.button1:
				if(v.getTag().equals(TolaToolsBar.hideTag))
				{
					// Hide and cancel-hide both record the same statistics event code.
					page.actionExecutor.startAction(2130837868,
							R.string.hidden,
							R.string.hide_comp,
							page.renameListener,
							null, 1,
							page);
		             Statistics.getInstance(page.galleryContext.getAndroidContext()).incrementCount(Statistics.eventCode02);
				}else if(v.getTag().equals(TolaToolsBar.cancelHideTag))
				{
					page.actionExecutor.startAction(2130837857,
							R.string.chanel_hidden,
							R.string.chanelhide_comp,
							page.renameListener,
							null, 1,
							page);
			        Statistics.getInstance(page.galleryContext.getAndroidContext()).incrementCount(Statistics.eventCode02);
				}
				break;
			case R.id.button2:
				if(v.getTag().equals(TolaToolsBar.mergeTag))
				{
				  // Merging needs at least two albums. With one selected, a hint toast is shown
				  // instead of the dialog.
				  if (page.selectionManager.getSelectedCount() <= 1) {
				    Toast.makeText(page.galleryContext, R.string.merge_hint, 0).show();
				  } else {
				    new CreateMergeFolderDialog(page.galleryContext, page).show();
				  }	
				}else if(v.getTag().equals(TolaToolsBar.cancelMergeTag))
				{
					page.actionExecutor.startAction(2130837858,
							R.string.chanel_merge,
							R.string.chanelmerge_comp,
							page.renameListener,
							null, 1,
							page);
		             Statistics.getInstance(page.galleryContext.getAndroidContext()).incrementCount(Statistics.eventCode03);
				}
				break;
			case R.id.button3:
				if(v.getTag().equals(TolaToolsBar.moreTag))
				{
				  if (page.spinnerMenu
			        .getVisibility() == View.GONE) {
					// The menu is refreshed from the current selection before it is made visible,
					// so its items match what is selected.
					page.spinnerMenu
							.updateSelection(
									page.selectionManager);
					page.spinnerMenu
							.setMenuVisibility(View.VISIBLE);
				  } else {
					page.spinnerMenu
							.setMenuVisibility(View.GONE);
				  }
				}
				break;
			}
		}
	}
}
