/*
 * Picker toggle: in selection mode it selects everything unless all items are already selected, in
 * which case it deselects all, then refreshes the picker's selection text.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.support.widget.MultiplePickerAction$PickerListener;

class AlbumPickerListener implements MultiplePickerAction$PickerListener {
    @Override
    public void onPick() {
        if (albumPage.selectionManager.inSelectionMode()) {
            albumPage.selectAll(!albumPage.selectionManager.isAllSelected());
            albumPage.pickerAction.updateSelectionText(albumPage.selectionManager);
        }
    }

    final AlbumPage albumPage;
    AlbumPickerListener(AlbumPage albumpagee) {
        super();
        albumPage = albumpagee;
    }
}
