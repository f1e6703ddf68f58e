/*
 * Shows one circle's members and lets its creator invite more. Mode 1 is the member grid on
 * normalPage and mode 2 the searchable invite list on invitePage; startInvite and finishInvite
 * swap between them and updateTitle redraws the title from mode. Server calls go through
 * WupHandler with an AlbumUpdateCallback tagged 2 for an invite, 3 for the member request and 4
 * for a rename. loadingView covers running requests, and the back key first dismisses it.
 */
package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AbstractGalleryActivity;
import com.telsarel.gallery3d.gadget.FriendGridView;
import com.telsarel.gallery3d.gadget.IconScrollToolBar;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.SearchView;
import com.telsarel.net.wup.WupHandler;

import java.util.ArrayList;

public class FriendActivity extends AbstractGalleryActivity {
	private IconScrollToolBar toolBar;
	String circleName;
	private TextView titleText;
	FriendShowAdapter friendGridAdapter;
	private RelativeLayout invitePage;
	View loadingView;
	private RelativeLayout normalPage;
	private RelativeLayout titleLayout;
	private View.OnClickListener clickListener;
	int circleId;
	private SearchView searchView;
	private View searchBar;
	private ListView friendList;
	private FriendGridView friendGrid;
	UserInfoDataBase userDatabase;
	private int creatorId;
	private View friendListFooter;
	private AdapterView.OnItemClickListener friendClickListener;
	WupHandler wupHandler;
	TextView circleNameText;
	/**
	 * Mode is static, so it is shared by all instances; onCreate sets it back to the member grid
	 * and onResume redraws the title from it.
	 */
	static int mode = 1;
	boolean isCreator = false;
	FriendListAdapter friendListAdapter;
	Handler uiHandler;

	public FriendActivity() {
		this.clickListener = new FriendClickListener(this);
		this.friendClickListener = new FriendItemListener(this);
		this.uiHandler = new FriendHandler(this);
	}

	private void updateTitle() {
		this.titleText.setText(mode == 1 ? R.string.list_circles_page_title
				: R.string.list_friends_page_title);
	}

	/**
	 * Rebuilds the grid adapter's own list in place, creator first; callers must call
	 * notifyDataSetChanged afterwards, as refreshFriends and finishInvite do.
	 */
	private void reloadFriends() {
		java.util.ArrayList localArrayList = this.friendGridAdapter.getItems();
		localArrayList.clear();
		UserInfo creator = this.userDatabase.getAlbumCreator(this.circleId);
		localArrayList.add(creator);
		// The server counts the creator among the album's users; it is shown once, first.
		for (Object user : this.userDatabase.getAlbumUsers(this.circleId))
			if (((UserInfo) user).id != creator.id)
				localArrayList.add(user);
	}

	/**
	 * loadingView is only assigned here, at the end of onCreate, so anything that shows it needs
	 * onCreate to have finished.
	 */
	private void initLoading() {
		this.loadingView = findViewById(R.id.pl_friend);
		((ProgressBar) this.loadingView.findViewById(R.id.pb_friend))
				.setIndeterminate(true);
		this.loadingView.setVisibility(View.GONE);
	}

	/**
	 * For anyone but the creator this only shows a toast. Otherwise each call builds a new footer
	 * and FriendListAdapter, resets the tool bar and sets mode 2.
	 */
	final void startInvite() {
		if (!this.isCreator)
			Toast.makeText(this, "只有相册创建人才能邀请好友", Toast.LENGTH_SHORT).show();
		else {
			this.normalPage.setVisibility(View.GONE);
			this.invitePage.setVisibility(View.VISIBLE);
			this.friendListFooter = getLayoutInflater().inflate(
					R.layout.list_waiting, null);
			this.toolBar.reset();
			this.friendListAdapter = new FriendListAdapter(this,
					this.friendList, this.friendListFooter, this.toolBar);
			this.friendList.setAdapter(this.friendListAdapter);
			this.searchView.setAdapter(this.friendListAdapter);
			mode = 2;
			updateTitle();
		}
	}

	/**
	 * Reverses startInvite and reloads the grid from userDatabase so it reflects the database
	 * after inviting; it needs the adapter and footer that startInvite created.
	 */
	final void finishInvite() {
		this.searchView.clearSearch();
		this.normalPage.setVisibility(View.VISIBLE);
		this.invitePage.setVisibility(View.GONE);
		this.friendListAdapter.markCancelled();
		reloadFriends();
		this.friendGridAdapter.notifyDataSetChanged();
		this.friendList.removeFooterView(this.friendListFooter);
		mode = 1;
		updateTitle();
	}

	final void refreshFriends() {
		reloadFriends();
		this.friendGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Queues message 9 for 500 ms later; hasPendingCheck can claim it before then.
	 */
	private void sendDelayedCheck() {
		this.uiHandler.sendEmptyMessageDelayed(9, 500L);
	}

	/**
	 * Returns true and removes message 9 only while it is still queued. For example, after
	 * inviteFriend at 0 ms a call at 200 ms returns true and a second call returns false, as does
	 * any call after the message was delivered at 500 ms.
	 */
	final boolean hasPendingCheck() {
		boolean bool1 = this.uiHandler.hasMessages(9);
		if (bool1)
			this.uiHandler.removeMessages(9);
		return bool1;
	}

	/**
	 * paramInt is the album id sent to the server, not the circleId field; the invited user's id
	 * goes in a one-element list and the user itself goes to the callback.
	 */
	public void inviteFriend(int paramInt, UserInfo paramUserInfo) {
		sendDelayedCheck();
		AlbumUpdateCallback localAlbumUpdateCallback = new AlbumUpdateCallback(
				this, 2, null, null, null, paramUserInfo);
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(Integer.valueOf(paramUserInfo.id));
		this.wupHandler.inviteUsers(paramInt, localArrayList,
				localAlbumUpdateCallback);
	}

	/**
	 * circleName changes at once, before the server replies; the callback also receives the new
	 * name.
	 */
	public void updateCircleName(String paramString) {
		this.loadingView.setVisibility(View.VISIBLE);
		AlbumUpdateCallback localAlbumUpdateCallback = new AlbumUpdateCallback(
				this, 4, null, null, paramString, null);
		this.wupHandler.updateAlbum(this.circleId, paramString, null, null, null, 0,
				localAlbumUpdateCallback);
		this.circleName = paramString;
	}

	public void requestMembers() {
		this.loadingView.setVisibility(View.VISIBLE);
		AlbumUpdateCallback localAlbumUpdateCallback = new AlbumUpdateCallback(
				this, 3, null, null, null, null);
		this.wupHandler.requestAlbumMembers(this.circleId, localAlbumUpdateCallback);
	}

	/**
	 * Confirmed in DeleteAndExitDialog: the server deletes the circle when its creator asks and
	 * takes any other member out of it; either way it leaves this phone (callback type 3) and the
	 * handler closes the page.
	 */
	public void deleteAndExit() {
		requestMembers();
	}

	/**
	 * A visible loading view is only hidden, without cancelling its request. Otherwise mode 1
	 * leaves selection mode if active, mode 2 returns to the grid, and any other case closes the
	 * page.
	 */
	public void onBackPressed() {
		if (this.loadingView.getVisibility() == View.VISIBLE)
			this.loadingView.setVisibility(View.GONE);
		else {
			switch (mode) {
			case 1:
				if (this.friendGridAdapter.isSelectionMode()) {
					this.friendGridAdapter.setSelectionMode(false);
					this.friendGridAdapter.notifyDataSetChanged();
					return;
				}
				break;
			case 2:
				finishInvite();
				return;
			default:
				break;
			}
			super.onBackPressed();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendpage_layout);
		this.userDatabase = UserInfoDataBase.getInstance(this);
		// A missing circleID extra gives circle 0.
		this.circleId = getIntent().getIntExtra("circleID", 0);
		this.circleName = getIntent().getStringExtra("circleName");
		mode = 1;
		this.isCreator = this.userDatabase.isAlbumCreator(this.circleId);
		this.creatorId = this.userDatabase.getAlbumCreator(this.circleId).id;
		this.wupHandler = WupHandler.getInstance();
		this.titleLayout = ((RelativeLayout) findViewById(R.id.title_layout));
		this.titleLayout.setOnClickListener(this.clickListener);
		this.titleText = ((TextView) findViewById(R.id.title));
		this.normalPage = ((RelativeLayout) findViewById(R.id.normal_page));
		this.invitePage = ((RelativeLayout) findViewById(R.id.invite_page));
		this.searchBar = findViewById(R.id.search_bar);
		this.searchView = new SearchView(getApplicationContext(),
				this.searchBar);
		this.friendList = ((ListView) findViewById(R.id.friend_list));
		this.toolBar = ((IconScrollToolBar) findViewById(R.id.tool_bar));
		this.toolBar.setOnIconClickListener(this.clickListener);
		this.friendGrid = ((FriendGridView) findViewById(R.id.friend_grid));
		this.friendGridAdapter = new FriendShowAdapter(this, null,
				this.isCreator);
		this.friendGrid.setOnItemClickListener(this.friendClickListener);
		this.friendGrid.setAdapter(this.friendGridAdapter);
		View localView = findViewById(R.id.circle_info);
		// Only the creator gets the editable circle name row; circleNameText stays null for
		// everyone else.
		if (this.isCreator) {
			localView.setOnClickListener(this.clickListener);
			localView.setVisibility(View.VISIBLE);
			this.circleNameText = ((TextView) findViewById(R.id.circle_name));
			this.circleNameText.setText(this.circleName);
		} else {
			localView.setVisibility(View.GONE);
		}
		findViewById(R.id.invite_friends_title)
				.setOnClickListener(this.clickListener);
		reloadFriends();
		initLoading();
	}

	protected void onResume() {
		super.onResume();
		updateTitle();
	}
}
