/*
 * Maps grid slot gestures onto the page. Touch-down toggles selection at the slot, click and long
 * press go to the page's tap handlers, and reset clears the selection.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.NetSlotView$SimpleListener;

/**
 * netAlbumPage slot listener
 */
class NetAlbumSlotListener extends NetSlotView$SimpleListener {  
    final NetAlbumPage page;

    NetAlbumSlotListener(NetAlbumPage netAlbumPage) {
        this.page = netAlbumPage;
    }

    @Override
    public void onDown(int slotIndex) {
        page.toggleSelectionAt(slotIndex);
    }

    @Override
    public void onItemClick(int which, int flags) {//点击
        page.onSingleTapUp(which, flags);
    }

    @Override
    public void onItemLongPress(int which, int flags) {//长按
        page.onLongTap(which, flags);
    }

    @Override
    public void onReset() {
        page.clearSelection();
    }
}
