/*
 * Handles the network album page's menu items and popup button by view id, all through the page's
 * single v4Menu. Menu items collapse it first. They then start a circle update, select every item
 * for download, or open the friend list for the page's circle. The popup button toggles the menu.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.circle.FriendActivity;

class NetAlbumActionListener implements View.OnClickListener {
    final NetAlbumPage page;

    NetAlbumActionListener(NetAlbumPage netAlbumPage) {
        super();
        this.page = netAlbumPage;
    }

    @Override
    public void onClick(android.view.View view) {
        switch(view.getId()) {
            case R.id.menu_item_refures: {
                this.page.v4Menu.collapse();
                CirclePush.getInstance(this.page.galleryContext.getAndroidContext()).startUpdate();
                break;
            }
            case R.id.menu_item_download: {
                this.page.v4Menu.collapse();
                // An empty album only gets a toast. Otherwise selection mode is set before
                // selectAll, the tools bar is hidden, and the selection buttons and bar are
                // updated from the resulting state.
                if(this.page.selectionManager.getTotalCount() == 0) {
                    Toast.makeText(this.page.galleryContext.getAndroidContext(), "相册为空！", Toast.LENGTH_SHORT).show();
                }
                else {
                    this.page.selectionManager.setSelectionMode(true);
                    this.page.hideToolsBar();
                    this.page.selectionManager.selectAll();
                    this.page.updateSelectionButtons(this.page.selectionManager.isAllSelected());
                    this.page.updateSelectionBar();
                }

                break;
            }
            case R.id.menu_item_friends: {
                this.page.v4Menu.collapse();
                // FriendActivity receives the circle id and name of the page's media set and is
                // started for result with request code 4; galleryContext must be an Activity for
                // the cast to succeed.
                Intent intent = new Intent(((Context)this.page.galleryContext), FriendActivity.class);
                intent.putExtra("circleID", this.page.mediaSet.getCircleId());
                intent.putExtra("circleName", this.page.mediaSet.getName());
                ((Activity)this.page.galleryContext).startActivityForResult(intent, 4);
                break;
            }
            case R.id.popmenu_btn: {
                if(this.page.v4Menu.isExpanded()) {
                    this.page.v4Menu.collapse();
                }
                else {
                    this.page.v4Menu.expand();
                }

                break;
            }
        }
    }
}
