package com.telsarel.gallery3d.gadget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

import P.UserInfo;

/**
 * The bar under the friend list: one icon per selected friend in a horizontal scroller, a label
 * with the count and a confirm button. Tapping an icon drops that friend.
 */
public class IconScrollToolBar extends LinearLayout implements View.OnClickListener {
	LinearLayout itemContainer;
	HorizontalScrollView scrollView;
	TextView labelView;
	int itemWidth;
	int itemSpacing;
	ArrayAdapter userAdapter;
	private View confirmButton;
	private IconScrollToolBar$OnIconClickListener iconListener;
	private final LayoutInflater inflater;
	/**
	 * toggleUser posts what 1 with the user. distributeSelectTrigger posts what 0 after it adds an
	 * icon.
	 */
	final Handler handler = new ScrollToolBarHandler(this);

	public IconScrollToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.icon_scroll_tool_bar, this, true);
		scrollView = (HorizontalScrollView) findViewById(R.id.friend_icon_scroll_view);
		itemContainer = (LinearLayout) findViewById(R.id.icon_bar);
		labelView = (TextView) findViewById(R.id.bar_item_hint);
		confirmButton = findViewById(R.id.confirm_button);
		float density = getResources().getDisplayMetrics().density;
		// 48 dp icons with 8 dp gaps, in pixels. At density 2.0 that gives 96 and 16.
		itemWidth = (int) (48 * density);
		itemSpacing = (int) (8 * density);
		// With resource 0 the adapter only keeps the users. Its positions must match the children
		// of itemContainer one for one.
		userAdapter = new ArrayAdapter(context, 0);
	}

	/**
	 * The confirm button's listener.
	 */
	public void setOnIconClickListener(View.OnClickListener listener) {
		// This overload takes a View.OnClickListener and only sets the confirm button. The other
		// overload handles icon taps.
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * Who is told when an icon is tapped.
	 */
	public void setOnIconClickListener(IconScrollToolBar$OnIconClickListener listener) {
		iconListener = listener;
	}

	/**
	 * Adds the friend's icon, or drops it when it is already in the bar.
	 */
	public void toggleUser(UserInfo user) {
		handler.sendMessage(handler.obtainMessage(1, user));
	}

	/**
	 * Empties the bar.
	 */
	public void reset() {
		userAdapter.clear();
		itemContainer.removeAllViews();
		// With an empty adapter, index 0 gives -1, which is clamped to a count of 0.
		labelView.setText(getCurrentLabel(0));
	}

	/**
	 * The count label for after the change: index is the friend's place in the bar, -1 when the
	 * friend is about to be added.
	 */
	String getCurrentLabel(int index) {
		// With 3 friends in the bar, -1 gives 4 and any index of 0 or more gives 2.
		int count = userAdapter.getCount() + (index < 0 ? 1 : -1);
		if (count < 0) {
			count = 0;
		}
		return String.format("已选择%d人", count);
	}

	/**
	 * Drops the friend's icon when it is in the bar, or adds one and scrolls to it.
	 */
	final void distributeSelectTrigger(UserInfo user) {
		// The adapter and the container are changed together, so the found position is also the
		// icon's child index.
		int index = userAdapter.getPosition(user);
		if (index >= 0) {
			userAdapter.remove(user);
			itemContainer.removeViewAt(index);
			return;
		}
		View item = inflater.inflate(R.layout.friend_icon_bar_item, itemContainer, false);
		((TextView) item.findViewById(R.id.friend_icon_hint)).setText(user.getNickname());
		item.setTag(user);
		item.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
				LayoutParams.WRAP_CONTENT);
		// Only icons added after the first get the gap on their left.
		if (itemContainer.getChildCount() > 0) {
			params.leftMargin = itemSpacing;
		}
		userAdapter.add(user);
		itemContainer.addView(item, params);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		// The listener is told before the toggle. The toggle goes through the handler, so the icon
		// leaves after this click returns.
		UserInfo user = (UserInfo) v.getTag();
		if (iconListener != null) {
			iconListener.removeSelectedFriend(user);
		}
		toggleUser(user);
	}
}
