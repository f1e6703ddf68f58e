/*
 * Handles the safe box page's menu and title-bar buttons by view id. Import collapses the menu,
 * hides the tools bar, flags the gallery context as adding to the safe box and opens an album-set
 * page with two top-level set paths. Delete opens a folder-delete dialog, but only while the box
 * holds nothing. The menu button toggles select-all while in selection mode, and otherwise expands
 * or collapses the title bar. Batch processing enters selection mode, but only for a box that is
 * not empty. Import and title-bar expansion each add to a usage counter.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.http.Statistics;

class SafeBoxMenuClickListener implements View.OnClickListener {
    final SafeBoxPage page;

    SafeBoxMenuClickListener(SafeBoxPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.menu_item_import:
                {
                    page.titleBar.collapse();
                    page.toolsBar.setVisibility(View.GONE);
                    // The flag is set on the shared gallery context before the album-set page
                    // starts, so that page can read it.
                    page.galleryContext.addingToSafeBox = true;

                    Bundle data = new Bundle();
                    // The bundle carries the top-set paths for kinds 9 and 11, plus type_page and
                    // which_page both set to 1.
                    data.putString("media-path",
                            page.galleryContext.getDataManager().getTopSetPath(9));

                    data.putString(
                            "net_media_path",
                            page.galleryContext.getDataManager().getTopSetPath(11));

                    data.putInt("type_page", 1);

                    data.putInt("which_page", 1);

                    page.galleryContext
                            .getStateManager()
                            .startState(AlbumSetPage.class, data);

                    Statistics.getInstance(page.galleryContext.getAndroidContext())
                            .incrementCount(
                                    Statistics.eventCode30);

                    break;
                }
            case R.id.menu_item_delete:
                {
                    Context context = (Context) page.galleryContext;
                    page.titleBar.collapse();

                    // A box that is not empty shows a short toast and opens no dialog.
                    if (page.selectionManager.getTotalCount() != 0) {
                        Toast.makeText(context, "您只能删除空的秘密相册",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        DeleteFolderDialog mDialog = new DeleteFolderDialog(
                                page.galleryContext.getAndroidContext(), page, null, null, null, null, -1,
                                false);
                        mDialog.showDialog(R.layout.delete_dialog, 4);
                    }
                    break;
                }
            case R.id.popmenu_btn:
                {
                    // Outside selection mode, only expanding the title bar counts a usage event;
                    // collapsing does not.
                    if (page.selectionManager.inSelectionMode()) {
                        if (page.selectionManager.inSelectAllMode()) {
                            page.selectionManager.deselectAll();
                            page.refreshSelectionView();
                            // Selection mode is set and entered again right after deselecting all,
                            // so the page ends in selection mode with nothing selected, whatever
                            // deselectAll did to the mode.
                            page.selectionManager.setSelectionMode(true);
                            page.selectionManager.enterSelectionMode();
                            page.titleBar.setIndicatorChecked(false);
                            page.updateTitle();
                        } else {
                            // Selecting all checks the title-bar indicator, and deselecting
                            // unchecks it, so the indicator tracks the select-all state.
                            page.selectionManager.selectAll();
                            page.titleBar.setIndicatorChecked(true);
                            page.refreshSelectionView();
                            page.updateTitle();
                        }
                    } else {
                        if (!page.titleBar.isExpanded()) {
                            page.titleBar.expand();
                            Statistics.getInstance(page.galleryContext.getAndroidContext())
                                    .incrementCount(
                                            Statistics.eventCode29);
                        } else {
                            page.titleBar.collapse();
                        }
                    }

                    break;
                }
            case R.id.menu_item_patch_progressing:
                {
                    // An empty box shows a toast and stops before any state changes.
                    if (page.selectionManager.getTotalCount() == 0) {
                        Toast.makeText(page.galleryContext.getAndroidContext(), "相册为空！",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                    page.titleBar.collapse();
                    // Selection mode is entered with auto-leave turned off. The page then switches
                    // to mode 3, redraws the grid and shows the title bar, animated according to
                    // whether everything is selected.
                    page.selectionManager.setAutoLeaveSelectionMode(false);
                    page.selectionManager.setSelectionMode(true);
                    page.selectionManager.enterSelectionMode();
                    page.setMode(3);
                    page.slotView.invalidate();
                    page.titleBar.showWithAnimation(page.selectionManager.inSelectAllMode());
                    page.updateTitle();

                    break;
                }
        }
    }
}
