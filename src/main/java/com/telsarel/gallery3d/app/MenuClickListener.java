/*
 * Dispatches taps on the album-set page's top menu items and popup button by view id. Each branch
 * works on the page.currentTab entries of the page's topMenus, views and dataAdapters arrays, and
 * most branches collapse the menu first. Activities are started for result with request code 2 for
 * the safe box and 4 for settings and sharing. Statistics counts the user actions.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.connection.app.TolaShareActivity;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.settings.SettingActivity;
import com.telsarel.http.Statistics;

class MenuClickListener implements View.OnClickListener {
    final AlbumSetPage page;

    MenuClickListener(AlbumSetPage albumSetPage) {
        super();
        this.page = albumSetPage;
    }

    @Override
    public void onClick(android.view.View view) {
        Activity activity = ((Activity)this.page.galleryContext);
        Intent intent = new Intent();
        switch(view.getId()) {
            case R.id.menu_item_patch_progressing: {
                this.page.topMenus[this.page.currentTab].collapse();
                // After selection mode is entered, the menu reappears with its check state taken
                // from isAllSelected, and the action menu and view are refreshed to match.
                this.page.enterSelectionMode();
                this.page.topMenus[this.page.currentTab].showWithAnimation(this.page.selectionManager.isAllSelected());
                this.page.refreshActionMenu();
                this.page.views[this.page.currentTab].refresh();
                break;
            }
            case R.id.menu_item_safebox: {
                this.page.topMenus[this.page.currentTab].collapse();
                intent = new Intent(((Context)activity), LoginActivity.class);
                activity.startActivityForResult(intent, 2);
                Statistics.getInstance(((Context)activity)).incrementCount(Statistics.eventCode07);
                break;
            }
            case R.id.popmenu_btn: {
                // The popup button has three roles, checked in order. It hides a visible spinner
                // menu (0 is View.VISIBLE). Outside selection mode, or on tab 0, it toggles the
                // top menu. Otherwise it toggles select-all.
                if(this.page.spinnerMenu.getVisibility() == 0) {
                    this.page.spinnerMenu.setMenuVisibility(8);
                }
                else if(!this.page.selectionManager.inSelectionMode() || this.page.currentTab == 0) {
                    if(this.page.topMenus[this.page.currentTab].isExpanded()) {
                        this.page.topMenus[this.page.currentTab].collapse();
                    }
                    else {
                        this.page.topMenus[this.page.currentTab].expand();
                        // Only expansions are counted, not collapses.
                        Statistics.getInstance(((Context)activity)).incrementCount(Statistics.eventCode06);
                    }
                }
                else {
                    if(this.page.selectionManager.isAllSelected()) {
                        // When everything is selected, a tap clears the selection and leaves
                        // selection mode; auto-leave is enabled first and the menu's click
                        // listeners are restored.
                        this.page.selectionManager.deselectAll();
                        this.page.selectionManager.setAutoLeaveSelectionMode(true);
                        this.page.selectionManager.leaveSelectionMode();
                        this.page.topMenus[this.page.currentTab].restoreClickListeners();
                        this.page.refreshActionMenu();
                        this.page.updateSelectionBar();
                    }
                    else {
                        this.page.selectionManager.selectAll();
                        this.page.topMenus[this.page.currentTab].setIndicatorChecked(true);
                        this.page.refreshActionMenu();
                        this.page.updateSelectionBar();
                        Statistics.getInstance(((Context)activity)).incrementCount(Statistics.eventCode01);
                    }

                    // Only the select-all branch refreshes the view.
                    this.page.views[this.page.currentTab].refresh();
                }

                break;
            }
            case R.id.menu_item_setting: {
                this.page.topMenus[this.page.currentTab].collapse();
                // Loading on the current tab is paused before leaving the page. The tab index
                // travels as "type_page", and the page is handed to SettingActivity through a
                // static setter before the activity starts.
                this.page.dataAdapters[this.page.currentTab].pauseLoading();
                intent = new Intent(((Context)this.page.galleryContext), SettingActivity.class);
                intent.putExtra("type_page", this.page.currentTab);
                SettingActivity.setActivityState(this.page);
                activity.startActivityForResult(intent, 4);
                Statistics.getInstance(((Context)activity)).incrementCount(Statistics.eventCode09);
                break;
            }
            case R.id.menu_item_tola_dilivery: {
                this.page.topMenus[this.page.currentTab].collapse();
                intent = new Intent(((Context)activity), TolaShareActivity.class);
                intent.putExtra("assigned_asks", 1);
                activity.startActivityForResult(intent, 4);
                Statistics.getInstance(((Context)activity)).incrementCount(Statistics.eventCode08);
                break;
            }
            case R.id.menu_item_refures: {
                // When loggedIn is false, the menu collapses and CirclePush starts an update with
                // a please-wait toast. When it is true, only a toast asking the user to log in
                // appears and the menu stays open.
                if(!this.page.loggedIn) {
                    this.page.topMenus[this.page.currentTab].collapse();
                    Toast.makeText(this.page.galleryContext, "请稍等，正在为您更新...", Toast.LENGTH_SHORT).show();
                    CirclePush.getInstance(this.page.galleryContext).startUpdate();
                }
                else {
                    Toast.makeText(this.page.galleryContext, "请登录！", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }
}
