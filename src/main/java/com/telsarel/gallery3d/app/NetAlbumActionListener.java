package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.app.circle.FriendActivity;

/**
 * Handles the net album's menu entries and the menu toggle button.
 */
class NetAlbumActionListener implements View.OnClickListener {
    final NetAlbumPage page;

    NetAlbumActionListener(NetAlbumPage netAlbumPage) {
        super();
        this.page = netAlbumPage;
    }

    @Override
    public void onClick(android.view.View view) {
        switch(view.getId()) {
            case 2131493068: {
                this.page.topMenu.close();
                CirclePush.getInstance(this.page.activity.getAndroidContext()).startUpdate();
                break;
            }
            case 2131493069: {
                this.page.topMenu.close();
                // On an empty album only a toast is shown, and selection mode is not entered.
                if(this.page.selectionManager.getItemCount() == 0) {
                    Toast.makeText(this.page.activity.getAndroidContext(), "相册为空！", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Order matters: enter selection mode and show the bar before selecting all,
                    // then update the select-all state and the menu.
                    this.page.selectionManager.setInSelectionMode(true);
                    this.page.showSelectionBar();
                    this.page.selectionManager.selectAllItems();
                    this.page.updateSelectAllState(this.page.selectionManager.isAllSelected());
                    this.page.updateMenu();
                }

                break;
            }
            case 2131493070: {
                this.page.topMenu.close();
                Intent intent = new Intent(((Context)this.page.activity), FriendActivity.class);
                // The friend screen receives the circle id and name; request code 4.
                intent.putExtra("circleID", this.page.mediaSet.getCircleId());
                intent.putExtra("circleName", this.page.mediaSet.getName());
                ((Activity)this.page.activity).startActivityForResult(intent, 4);
                break;
            }
            case 2131492985: {
                // The same button both opens and closes the top menu.
                if(this.page.topMenu.isShowing()) {
                    this.page.topMenu.hide();
                }
                else {
                    this.page.topMenu.show();
                }

                break;
            }
        }
    }
}
