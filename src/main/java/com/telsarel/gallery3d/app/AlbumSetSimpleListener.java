/*
 * Handles item and selection events from the album set's first view (views[0]) by updating the
 * SelectionManager and calling AlbumSetPage. A tap on a set item starts FriendActivity with that
 * item's circle ID and name. Other taps may set the create-pressed flag and are then passed to
 * page.onItemClick. Long clicks are forwarded only outside selection mode, and selection requests
 * are ignored.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsarel.gallery3d.app.circle.FriendActivity;
import com.telsarel.gallery3d.ui.BaseModel.SimpleListener;

class AlbumSetSimpleListener extends SimpleListener {

    final AlbumSetPage page;

    AlbumSetSimpleListener(final AlbumSetPage page) {
        this.page = page;
    }

    @Override
    public void onSelectionCleared() {
        page.clearSelection();
    }

    @Override
    public void onAlbumSelected(int index, boolean isShift) {

        page.selectionManager.setCreatePressed(isShift);
        page.views[0].refresh();
        // An index of -1 only updates the pressed state of the create slot and skips selection.
        if (index != -1)
            page.selectAlbumAt(index);
    }

    @Override
    public void onSelectionRequested() {
    }

    @Override
    public void onItemLongClick(int index, boolean isShift) {
        if (!page.selectionManager.inSelectionMode()) {
            if (isShift) {
                page.selectionManager.setCreatePressed(isShift);
                page.views[0].refresh();
            }
            // This check repeats the outer one, so the long click still runs even after
            // setCreatePressed.
            if (!page.selectionManager.inSelectionMode()) {
                page.onItemLongClick(index);
            }
        }
    }

    @Override
    public void onItemTap(int index, boolean isShift, boolean isSet) {
        // A set item opens the friend circle screen.
        if (isSet) {
            // The cast requires galleryContext to be a Context here and an Activity for
            // startActivity below.
            Intent i = new Intent((Context) page.galleryContext, FriendActivity.class);
            // getItem(index) is called once for each extra; both calls read the same item of
            // dataAdapters[0].
            i.putExtra("circleID", page.dataAdapters[0].getItem(index).getCircleId());
            i.putExtra("circleName", page.dataAdapters[0].getItem(index).getName());
            ((Activity) page.galleryContext).startActivity(i);
        } else {
            if (!page.selectionManager.inSelectionMode()) {
                if (isShift) {
                    page.selectionManager.setCreatePressed(isShift);
                    page.views[0].refresh();
                }
            }
            page.onItemClick(index);
        }
    }

}
