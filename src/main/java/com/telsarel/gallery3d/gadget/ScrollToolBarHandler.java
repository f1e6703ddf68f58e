/*
 * Acts on IconScrollToolBar state from this Handler's thread. Message 0 smooth-scrolls its scroll
 * view horizontally, and message 1 carrying a UserInfo refreshes the label and passes that user on
 * to the toolbar.
 */
package com.telsarel.gallery3d.gadget;

import P.UserInfo;

import android.os.Handler;
import android.os.Message;

/**
 * 工具栏消息处理器
 */
class ScrollToolBarHandler extends Handler {
	final IconScrollToolBar toolBar;

	ScrollToolBarHandler(IconScrollToolBar toolBar) {
		this.toolBar = toolBar;
	}
	/**
	 * 处理工具栏消息:工具栏滚动到指定位置/更新工具栏内容 
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 滚动到指定位置
			final int itemCount = toolBar.itemContainer.getChildCount();
			// With 3 items, itemWidth 100 and itemSpacing 10, scrollX is 3*100 + 2*10 = 320, the
			// width of every item plus the gaps between them.
			final int scrollX = itemCount * toolBar.itemWidth + (itemCount - 1) * toolBar.itemSpacing;
			toolBar.scrollView.smoothScrollTo(scrollX, 0);
			break;
		case 1: // 更新工具栏
			if (msg.obj instanceof UserInfo) {
				final UserInfo user = (UserInfo) msg.obj;
				if (toolBar.userAdapter != null) {
					final int index = toolBar.userAdapter.getPosition(user);
					toolBar.labelView.setText(toolBar.getCurrentLabel(index));
					toolBar.distributeSelectTrigger(user);
				}
			}
			break;
		}
	}
}
