/*
 * Reacts to item and selection events from the album set's second view (views[1]) by updating the
 * page's SelectionManager and calling back into AlbumSetPage. Each handler that changes the
 * create-pressed flag refreshes views[1] so the change is drawn. A selection request does nothing
 * on the picker page or when selection mode is already on. Otherwise it shows the top menu and
 * action menu only when at least one item is counted; with none it shows a toast instead.
 */
package com.telsarel.gallery3d.app;

import android.widget.Toast;

import com.telsarel.gallery3d.ui.BaseModel.SimpleListener;

class AlbumSetHiddenListener extends SimpleListener {

    final AlbumSetPage page;

    AlbumSetHiddenListener(final AlbumSetPage albumSetPage) {
        page = albumSetPage;
    }

    @Override
    public void onAlbumSelected(int index, boolean isShift) {
        page.selectionManager.setCreatePressed(isShift);
        page.views[1].refresh();
        // An index of -1 only updates the pressed state; no album is selected.
        if (index != -1)
            page.selectAlbumAt(index);
    }

    @Override
    public void onSelectionRequested() {
        if (!page.isPickerPage()) {
            if (!page.selectionManager.inSelectionMode()) {
                // Selection mode is entered before counting; with zero hidden albums it is left
                // again after the toast.
                page.selectionManager.enterSelectionMode();

                if (page.selectionManager.getTotalCount() == 0) {
                    Toast.makeText(
                            page.galleryContext, "无隐藏相册",
                            Toast.LENGTH_SHORT).show();
                    page.selectionManager.leaveSelectionMode();
                } else {
                    page.enterSelectionMode();
                    // The top menu's indicator gets the same isAllSelected value twice: once
                    // through the animated show and once directly.
                    page.topMenus[page.currentTab].showWithAnimation(page.selectionManager.isAllSelected());
                    page.topMenus[page.currentTab]
                            .setIndicatorChecked(
                                    page.selectionManager
                                            .isAllSelected());
                    page.refreshActionMenu();
                    page.views[1].refresh();
                }
            }
        }
    }

    @Override
    public void onItemSingleTap(int index, boolean isShift) {
        if (!page.isPickerPage()) {
            if (!page.selectionManager.inSelectionMode()) {
                // A shift tap outside the picker page and outside selection mode sets the
                // create-pressed flag first. The click itself is forwarded in every case.
                if (isShift) {
                    page.selectionManager.setCreatePressed(isShift);
                    page.views[1].refresh();
                }
            }
        }
        page.onItemClick(index);
    }

    @Override
    public void onItemLongClick(int index, boolean isShift) {
        if (!page.selectionManager.inSelectionMode()) {
            if (isShift) {
                page.selectionManager.setCreatePressed(isShift);
                page.views[1].refresh();
            }
        }
        // This is checked again after the refresh, so the long click is forwarded only while
        // selection mode is still off.
        if (!page.selectionManager.inSelectionMode()) {
            page.onItemLongClick(index);
        }
    }

    @Override
    public void onSelectionCleared() {
        page.clearSelection();
    }
}
