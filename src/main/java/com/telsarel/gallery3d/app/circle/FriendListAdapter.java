/*
 * Backs the friend-picking list and its footer that loads more. When MoreListItem reports the
 * bottom was reached, loadMoreFriends starts a FriendListLoader. Its MyCallback parses each page
 * and posts it to this adapter's FriendListHandler, which works on the shared lists. The adapter
 * keeps three lists: all friends loaded, those currently shown, and those selected. Row taps go
 * through FriendItemClickListener, and icons removed from the optional toolbar come back through
 * removeSelectedFriend.
 */
package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.gadget.IconScrollToolBar;
import com.telsarel.gallery3d.gadget.IconScrollToolBar$OnIconClickListener;
import com.tencent.Ttauth.TencentWeiboOpen;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter implements
		MoreListItem$IMoreDateListener, IconScrollToolBar$OnIconClickListener {

	/**
	 * Friends loaded so far; displayedFriends is the subset the list shows.
	 */
	ArrayList allFriends = new ArrayList();
	ArrayList displayedFriends = new ArrayList();
	/**
	 * Members are matched with UserInfo.equals, through contains and remove.
	 */
	ArrayList selectedFriends = new ArrayList();
	/**
	 * Set by markCancelled; MyCallback then stops sending its end-of-list and more-available
	 * messages.
	 */
	boolean cancelled = false;
	Context context;
	Handler handler = new FriendListHandler(this);
	IconScrollToolBar toolBar;
	private ImageDownloader imageDownloader;
	private LayoutInflater inflater;
	MoreListItem moreItem;
	private Bitmap defaultAvatar;
	FriendListAdapter$MyCallback callback = new FriendListAdapter$MyCallback(this);
	TencentWeiboOpen weiboOpen;
	private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(
			this);

	/**
	 * The MoreListItem adds the footer to the list and takes over its scroll listener, so the list
	 * must not set its own scroll listener afterwards.
	 */
	public FriendListAdapter(Context c, ListView lv, View footer) {
		context = c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cancelled = false;
		weiboOpen = TencentWeiboOpen.getInstance(context);
		imageDownloader = new ImageDownloader(context);
		moreItem = new MoreListItem(lv, footer, this);
		footer.setVisibility(View.VISIBLE);
		lv.setOnItemClickListener(itemClickListener);
		defaultAvatar = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.friend_list_adapter_0065);
	}

	/**
	 * This constructor also registers the adapter as the toolbar's icon-click listener.
	 */
	public FriendListAdapter(Context c, ListView lv, View footer,
			IconScrollToolBar toolbar) {
		this(c, lv, footer);
		toolBar = toolbar;
		toolBar.setOnIconClickListener(this);
	}

	/**
	 * Each call starts a new loader, one per load-more request.
	 */
	final void loadMoreFriends() {
		FriendListLoader loader = new FriendListLoader(this);
		loader.start();
	}

	@Override
	public int removeSelectedFriend(UserInfo ui) {
		selectedFriends.remove(ui);
		this.notifyDataSetChanged();
		return selectedFriends.size();
	}

	/**
	 * The live list is returned; CreateCircleClickListener copies its contents into the member
	 * grid.
	 */
	public ArrayList getSelectedFriends() {
		return selectedFriends;
	}

	@Override
	public void onLoadMoreRequested(AbsListView view, int onBottom) {
		loadMoreFriends();
	}

	/**
	 * The contents are copied into this adapter's own list; the caller still has to call
	 * notifyDataSetChanged.
	 */
	public void setDisplayedFriends(ArrayList friends) {
		this.displayedFriends.clear();
		this.displayedFriends.addAll(friends);
	}

	public ArrayList getAllFriends() {
		return allFriends;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int ss) {
	}

	public void markCancelled() {
		this.cancelled = true;
	}

	@Override
	public int getCount() {
		return displayedFriends != null ? displayedFriends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {

		FriendViewHolder holder;
		if (cv == null) {
			cv = inflater.inflate(R.layout.friendpage_list_frienditem, null);
			holder = new FriendViewHolder(this);
			holder.avatar = (ImageView) cv.findViewById(R.id.friend_head);
			holder.nameText = (TextView) cv.findViewById(R.id.friend_name);
			holder.checkBox = (CheckBox) cv.findViewById(R.id.warn_check_btn);
			// The checkbox does not take taps, so only the row click listener changes the
			// selection.
			holder.checkBox.setClickable(false);
			holder.checkBox.setChecked(false);
			cv.setTag(holder);
		} else {
			holder = (FriendViewHolder) cv.getTag();
		}
		// A position past the end leaves the recycled row as it was.
		if (displayedFriends != null && position < displayedFriends.size()) {
			UserInfo friend = (UserInfo) displayedFriends.get(position);
			holder.nameText.setText(friend.getNickname());
			// The default avatar is set first so that a recycled row does not show the previous
			// friend's image while the download runs.
			holder.avatar.setImageBitmap(defaultAvatar);
			// The "/100" suffix is added to headUrl before the lookup, so the cache key includes
			// it.
			imageDownloader.display(friend.headUrl + "/100", holder.avatar);
			holder.checkBox.setChecked(this.selectedFriends.contains(this.displayedFriends.get(position)));
		}

		return cv;
	}

}
