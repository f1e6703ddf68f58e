/*
 * Walks the user through creating a circle across three pages kept in pageStack by step number: 0
 * the default-circles grid, 1 the name and member page, 2 the friend search list. currentStep and
 * currentPage track the visible page; showStep swaps pages and the title text, while goBack and
 * onBackPressed step down and undo the search list's state when leaving step 2. Clicks, checks,
 * grid taps and server replies come back through listener and handler objects built in the
 * constructor, each holding this activity. saveAlbum stores a created album locally and then
 * signals the handler.
 */
package com.telsarel.gallery3d.app.circle;

import P.AlbumInfo;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AbstractGalleryActivity;
import com.telsarel.gallery3d.gadget.FriendGridView;
import com.telsarel.gallery3d.gadget.IconScrollToolBar;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.ProgressLayout;
import com.telsarel.gallery3d.ui.SearchView;
import com.telsarel.gallery3d.util.SqlDataHalper;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;

import java.util.ArrayList;
import java.util.Stack;

public class CreateCircleActivity extends AbstractGalleryActivity {
	
    AlbumInfo albumInfo;
    private int circleId;
    private ArrayList circleList;
    private ListView friendList;
    FriendListAdapter friendListAdapter;
    ArrayList friendItems;
    ArrayList friendIds;
    FriendShowAdapter friendGridAdapter;
    private LinearLayout defaultCirclesContainer;
    private GridView defaultCirclesGrid;
    private ScrollView chooseFriendsPage;
    EditText nameEditText;
    private RelativeLayout nameInputPage;
    private FriendGridView friendGrid;
    private TextView inviteButton;
    private RelativeLayout defaultPage;
    private RelativeLayout searchPage;
    private View searchBar;
    private SearchView searchView;
    private TextView actionButton;
    private IconScrollToolBar toolBar;
    ProgressLayout progressLayout;
    WupResult wupCallback;
    Handler uiHandler;
    UserInfoDataBase userDatabase;
    CharSequence defaultName;
    WupHandler wupHandler;
    boolean canSubmit;
    private Stack<View> pageStack;
    private int currentStep;
    private View currentPage;
    private View footerView;
    int stepIndex;
    private AdapterView.OnItemClickListener friendClickListener;
    private CompoundButton.OnCheckedChangeListener checkChangeListener;
    private View.OnClickListener clickListener;

    /**
     * currentStep stays -1 and currentPage null until onCreate runs initPages, so showStep cannot
     * be used before then.
     */
    public CreateCircleActivity() {
        this.stepIndex = -1;
        this.pageStack = new Stack<View>();
        this.currentStep = -1;
        this.canSubmit = true;
        this.uiHandler = new CreateCircleHandler(this);
        this.friendClickListener = new CreateCircleItemClickListener(this);
        this.checkChangeListener = new CreateCircleCheckListener(this);
        this.clickListener = new CreateCircleClickListener(this);
        this.wupCallback = new CreateAlbumCallback(this);
    }

    /**
     * Returns the newly visible page; step must be 0, 1 or 2, the indexes initPages filled, or
     * pageStack.get throws.
     */
    final View showStep(int step) {
        if (this.currentPage == this.searchPage) {
            this.searchView.clearSearch();
        }
        this.currentPage.setVisibility(View.GONE);
        // Only an empty name is replaced, so text the user typed survives moving between steps.
        if (step == 1 && this.nameEditText.getText().length() == 0) {
            this.nameEditText.setText(this.defaultName);
        }
        this.currentStep = step;
        // Step 2 shows the friends-list title; steps 0 and 1 show the complete label.
        this.actionButton.setText(step == 2? R.string.list_friends_page_title : R.string.complete_button);
        this.currentPage = (View)this.pageStack.get(step);
        this.currentPage.setVisibility(View.VISIBLE);
        return this.currentPage;
    }

    /**
     * Writes the album to the album content provider, to SqlDataHalper and its users to
     * userDatabase, and sends message 1 to uiHandler only after all three stores have returned.
     * create_time and modify_time both take the album's update time.
     */
    final void saveAlbum(AlbumInfo album, ArrayList users) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Integer.valueOf(album.getId()));
        contentValues.put("title", album.getAlbumName());
        contentValues.put("creater", Integer.valueOf(album.getCreateUid()));
        contentValues.put("create_time", Long.valueOf(album.getUpdateTime()));
        contentValues.put("modify_time", Long.valueOf(album.getUpdateTime()));
        contentValues.put("cover_uid", Integer.valueOf(album.getTitlePage()));
        getAndroidContext().getContentResolver().insert(LoginAccountsColumns$Album.uri, contentValues);
        SqlDataHalper.getInstance().insertAlbum(getApplicationContext(), album);
        this.userDatabase.saveUsers(users);
        this.uiHandler.sendEmptyMessage(1);
    }

    /**
     * Finds every page and control in the inflated layout, so setContentView must have run first;
     * the title layout, invite button and tool bar share one clickListener.
     */
    private void initViews() {
        this.defaultPage = (RelativeLayout)findViewById(R.id.title_layout);
        this.defaultPage.setOnClickListener(this.clickListener);
        this.actionButton = (TextView)findViewById(R.id.title);
        this.progressLayout = (ProgressLayout)findViewById(R.id.pl_friend);
        this.defaultCirclesContainer = (LinearLayout)findViewById(R.id.default_circles_container);
        this.defaultCirclesGrid = (GridView)this.defaultCirclesContainer.findViewById(R.id.default_circles_grid);
        DefaultCirclesAdapter circleAdapter = new DefaultCirclesAdapter(getAndroidContext(), new DefaultCircleClickListener(this));
        this.defaultCirclesGrid.setAdapter(circleAdapter);
        this.chooseFriendsPage = (ScrollView)findViewById(R.id.choose_friends_page);
        this.chooseFriendsPage.setVisibility(View.GONE);
        this.nameInputPage = (RelativeLayout)findViewById(R.id.circle_name_page);
        this.nameEditText = (EditText)this.nameInputPage.findViewById(R.id.default_circle_name);
        this.friendGrid = (FriendGridView)this.nameInputPage.findViewById(R.id.friend_grid);
        this.friendGrid.setOnItemClickListener(this.friendClickListener);
        this.friendGridAdapter = new FriendShowAdapter(this, null, true);
        this.friendGrid.setAdapter(this.friendGridAdapter);
        CheckBox checkBox = (CheckBox)this.nameInputPage.findViewById(R.id.send_sms_check);
        checkBox.setTextColor(Color.GRAY);
        // The SMS checkbox starts checked; changes go to checkChangeListener.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(this.checkChangeListener);
        this.inviteButton = (TextView)this.nameInputPage.findViewById(R.id.createcircle_save_btn);
        this.inviteButton.setOnClickListener(this.clickListener);
        this.searchPage = (RelativeLayout)findViewById(R.id.invite_page);
        this.searchBar = this.searchPage.findViewById(R.id.search_bar);
        this.searchView = new SearchView(getApplicationContext(), this.searchBar);
        this.friendList = (ListView)this.searchPage.findViewById(R.id.search_friend_list);
        this.toolBar = (IconScrollToolBar)findViewById(R.id.tool_bar);
        this.toolBar.setOnIconClickListener(this.clickListener);
        // The tool bar stays hidden until showFriendList makes it visible for step 2.
        this.toolBar.setVisibility(View.GONE);
    }

    /**
     * Fills the grid adapter's own list with the current user first and then this circle's users;
     * the local list shadows the friendItems field, which stays unset here. Nothing is cleared or
     * de-duplicated, so a user returned by both calls appears twice.
     */
    private void loadFriends() {
    	ArrayList friendItems = this.friendGridAdapter.getItems();
        friendItems.add(this.userDatabase.getCurrentUser());
        friendItems.addAll(this.userDatabase.getAlbumUsers(this.circleId));
    }

    /**
     * Builds a fresh footer and FriendListAdapter on every call, gives the same adapter to the
     * list and the search view, resets the tool bar and moves to step 2.
     */
    final void showFriendList() {
        this.footerView = this.getLayoutInflater().inflate(R.layout.list_waiting, null);
        this.friendListAdapter = new FriendListAdapter(this, this.friendList, this.footerView, this.toolBar);
        this.friendList.setAdapter(this.friendListAdapter);
        this.searchView.setAdapter(this.friendListAdapter);
        this.toolBar.setVisibility(View.VISIBLE);
        this.toolBar.reset();
        this.showStep(2);
    }

    /**
     * Steps one page down without leaving the activity; at step 0 it would ask showStep for -1, so
     * callers must only use it from steps 1 and 2. Unlike onBackPressed it does not cancel the
     * friend list adapter.
     */
    final void goBack() {
        if (this.currentStep == 2) {
            this.searchView.clearSearch();
            this.footerView.setVisibility(View.GONE);
            this.friendList.removeFooterView(this.footerView);
            this.toolBar.setVisibility(View.GONE);
        }
        --this.currentStep;
        this.showStep(this.currentStep);
    }

    private void initPages() {
        // Insertion order matches the step numbers that showStep uses as indexes.
        this.pageStack.add(0, this.defaultCirclesContainer);
        this.pageStack.add(1, this.chooseFriendsPage);
        this.pageStack.add(2, this.searchPage);
        this.currentStep = 0;
        this.currentPage = this.defaultCirclesContainer;
    }

    /**
     * Uses nameEditText's window token, so it only works after initViews.
     */
    final void hideKeyboard() {
        ((InputMethodManager)((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(this.nameEditText.getWindowToken(), 0);
    }

    /**
     * At step 1 a back press first leaves the grid's selection mode and stays put; at step 2 it
     * tears down the search list and cancels its adapter. Otherwise the step drops by one, and
     * from step 0 it reaches -1 and the activity closes through the default handling.
     */
    public void onBackPressed() {
        switch (this.currentStep) {
            case 1: {
                if (this.friendGridAdapter.isSelectionMode()) {
                    this.friendGridAdapter.setSelectionMode(false);
                    this.friendGridAdapter.notifyDataSetChanged();
                    return;
                }
                break;
            }
            case 2: {
                this.searchView.clearSearch();
                this.footerView.setVisibility(View.GONE);
                this.friendList.removeFooterView(this.footerView);
                this.friendListAdapter.markCancelled();
                this.toolBar.setVisibility(View.GONE);
                break;
            }
        }
        this.currentStep = currentStep - 1;
        if (this.currentStep < 0) {
            super.onBackPressed();
        } else {
            showStep(this.currentStep);
        }
    }

    /**
     * Order matters: userDatabase must exist and initViews must have created friendGridAdapter
     * before loadFriends reads both, and initPages must run before any showStep. A missing
     * circleID extra gives circle 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userDatabase = UserInfoDataBase.getInstance(this);
        this.wupHandler = WupHandler.getInstance();
        this.circleId = this.getIntent().getIntExtra("circleID", 0);
        this.circleList = this.userDatabase.getUsers();
        this.albumInfo = new AlbumInfo();
        this.setContentView(R.layout.createcirclepage_layout);
        this.initViews();
        this.initPages();
        this.loadFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page references and empties circleList, the list getUsers returned in
        // onCreate.
        this.pageStack.clear();
        if (this.circleList != null) {
            this.circleList.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
