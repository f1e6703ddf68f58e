/*
 * Bottom tool bar of four fixed button slots whose icons, tags and click handling are chosen by a
 * numeric mode. setupBar stores the mode and listener and then binds the slots, so it must run
 * before updateByCount or refreshButton, which index into arrays that stay empty until then.
 * updateByCount enables, disables or swaps icons as the selected count changes, and refreshButton
 * switches one slot to another tag. The tag on each slot's layout is what the listener's view
 * carries and what later updates compare against.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.app.GalleryActivity;

public class TolaToolsBar extends LinearLayout {

	// Index
	public static int deleteIndex = 0;
	/**
	 * Slot positions 0 to 3 index buttonLayouts and buttonLabels. Several names share a slot
	 * because each mode uses its own set; slot 1 is hide, share or set cover.
	 */
	public static int hideIndex = 1;
	public static int mergeIndex = 2;
	public static int moreIndex = 3;

	/**
	 * Same slot as moreIndex: mode 3 puts move out where modes 0, 4 and 5 put more.
	 */
	public static int moveOutIndex = 3;

	public static int shareIndex = 1;
	public static int editIndex = 2;

	/**
	 * Slot 0 also serves the single button of modes 1, 6 and 9 and download in modes 10 and 11.
	 */
	public static int safeBoxIndex = 0;

	public static int courierIndex = 0;
	public static int uploadIndex = 0;

	public static int downloadIndex = 0;
	public static int settingCoverIndex = 1;

	/**
	 * Set as the tag of each slot layout; updateByCount and refreshButton decide what a slot
	 * currently holds by comparing these strings.
	 */
	public static String deleteTag = "delete";
	public static String hideTag = "hide";
	/**
	 * This class never assigns cancelHideTag or cancelMergeTag itself. Callers install them with
	 * refreshButton, and mode 4 updates then leave those slots as they are.
	 */
	public static String cancelHideTag = "cancelhide";
	public static String mergeTag = "merge";
	public static String cancelMergeTag = "cancelmerge";
	public static String shareTag = "share";
	public static String editTag = "edit";
	public static String moreTag = "more";
	public static String moveOutTag = "moveout";

	public static String safeBoxMoveToTag = "safebox_moveto";
	public static String safeBoxImportTag = "safebox_import";

	public static String courierTag = "tola_courier";
	public static String uploadImageTag = "upload_image";

	public static String downloadImagesTag = "download_images";
	public static String settingCoverTag = "setting_cover";

	private Context context;

	private LayoutInflater inflater;
	/**
	 * Filled by bindButtons; null until setupBar has run.
	 */
	private RelativeLayout[] buttonLayouts = new RelativeLayout[4];
	private TextView[] buttonLabels = new TextView[4];

	/**
	 * Stays -1 until setupBar. With -1, bindButtons and updateByCount match no case.
	 */
	private int mode = -1;
	/**
	 * ARGB colours with the same RGB part; altBgColor has a lower alpha and is used for modes 5
	 * and 11.
	 */
	private int altBgColor = 0x9030303B;
	private int bgColor = 0xE630303B;

	/**
	 * Stored by setupBar and attached by updateButton to each slot it enables.
	 */
	private OnClickListener clickListener;

	/**
	 * Both constructors inflate the layout into this bar so that bindButtons can find its
	 * children.
	 */
	public TolaToolsBar(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	public TolaToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	private void inflateLayout() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as children of this bar.
		inflater.inflate(R.layout.tola_tools_bar, this, true);
	}

	/**
	 * Sets the slot's label background and layout tag, then attaches the stored listener, or
	 * removes it when disable is true so the slot ignores taps. Every _f or _gray icon in this
	 * class is passed with disable true.
	 */
	private void updateButton(int index, int resId, String tag, boolean disable) {
		buttonLabels[index].setBackgroundResource(resId);
		buttonLayouts[index].setTag(tag);
		if (disable) {
			buttonLayouts[index].setOnClickListener(null);
		} else {
			buttonLayouts[index].setOnClickListener(clickListener);
		}
	}

	/**
	 * bindButtons attaches the listener to each slot it enables.
	 */
	private void setClickListeners(OnClickListener clickListener) {
		// bindButtons reads the clickListener field, not this argument, so setupBar assigns the
		// field first.
		bindButtons();
	}

	/**
	 * Finds the four slots, makes all of them visible, then applies the mode's preset, hiding the
	 * slots that mode does not use. Calling it again undoes any changes made by updateByCount or
	 * refreshButton.
	 */
	private void bindButtons() {
		buttonLayouts[0] = (RelativeLayout) findViewById(R.id.button0);
		buttonLayouts[1] = (RelativeLayout) findViewById(R.id.button1);
		buttonLayouts[2] = (RelativeLayout) findViewById(R.id.button2);
		buttonLayouts[3] = (RelativeLayout) findViewById(R.id.button3);

		buttonLabels[0] = (TextView) findViewById(R.id.text0);
		buttonLabels[1] = (TextView) findViewById(R.id.text1);
		buttonLabels[2] = (TextView) findViewById(R.id.text2);
		buttonLabels[3] = (TextView) findViewById(R.id.text3);

		buttonLayouts[0].setVisibility(View.VISIBLE);
		buttonLayouts[1].setVisibility(View.VISIBLE);
		buttonLayouts[2].setVisibility(View.VISIBLE);
		buttonLayouts[3].setVisibility(View.VISIBLE);
		// Modes 0, 3, 4 and 5 start with four enabled buttons. Modes 1, 6 and 9 show one disabled
		// button until updateByCount sees a selection, 10 and 11 show two enabled buttons, and 2
		// hides all four. Any other mode leaves the slots visible with their current icons and
		// tags.
		switch (mode) {
		case 0:
			// 按下删除按钮Button0
			updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
					false);
			// 按下分享按钮Button1
			updateButton(shareIndex, R.drawable.ic_tola_share, shareTag, false);
			// 按下编辑按钮Button2
			updateButton(editIndex, R.drawable.ic_tola_edit, editTag, false);
			// 按下更多按钮Button3
			updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			break;
		case 3:
			// 按下删除按钮Button0
			updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
					false);
			// 按下分享按钮Button1
			updateButton(shareIndex, R.drawable.ic_tola_share, shareTag, false);
			// 按下编辑按钮Button2
			updateButton(editIndex, R.drawable.ic_tola_edit, editTag, false);
			// 没有更多按钮Button3
			updateButton(moveOutIndex, R.drawable.ic_tola_outbar3, moveOutTag,
					false);
			break;
		case 4:
			// 按下删除按钮Button0
			updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
					false);
			// 按下隐藏按钮Button1
			updateButton(hideIndex, R.drawable.ic_tola_hide, hideTag, false);
			// 按下合并按钮Button2
			updateButton(mergeIndex, R.drawable.ic_tola_merge, mergeTag, false);
			// 按下更多按钮Button3
			updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			break;
		case 5:
			// 按下删除按钮Button0
			updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
					false);
			// 按下分享按钮Button1
			updateButton(shareIndex, R.drawable.ic_tola_share, shareTag, false);
			// 按下编辑按钮Button2
			updateButton(editIndex, R.drawable.ic_tola_edit, editTag, false);
			// 按下更多按钮Button3
			updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			break;
		case 1:
			buttonLayouts[safeBoxIndex].setVisibility(View.VISIBLE);
			// 按下转移按钮Button0
			updateButton(safeBoxIndex, R.drawable.ic_tola_safebox_moveto_f,
					safeBoxMoveToTag, true);
			// 隐藏按钮Button1
			buttonLayouts[1].setVisibility(View.GONE);
			// 隐藏按钮Button2
			buttonLayouts[2].setVisibility(View.GONE);
			// 隐藏按钮Button3
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		case 2:
			// 隐藏全部按钮
			buttonLayouts[0].setVisibility(View.GONE);
			buttonLayouts[1].setVisibility(View.GONE);
			buttonLayouts[2].setVisibility(View.GONE);
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		case 6:
			// 按下转移按钮Button0
			updateButton(courierIndex, R.drawable.ic_tola_courier_f,
					courierTag, true);
			// 隐藏按钮Button1
			buttonLayouts[1].setVisibility(View.GONE);
			// 隐藏按钮Button2
			buttonLayouts[2].setVisibility(View.GONE);
			// 隐藏按钮Button3
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		case 9:
			buttonLayouts[uploadIndex].setVisibility(View.VISIBLE);
			updateButton(uploadIndex, R.drawable.ic_tola_uploadimage_f,
					uploadImageTag, true);
			buttonLayouts[1].setVisibility(View.GONE);
			buttonLayouts[2].setVisibility(View.GONE);
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		case 10:
			buttonLayouts[downloadIndex].setVisibility(View.VISIBLE);
			buttonLayouts[settingCoverIndex].setVisibility(View.VISIBLE);
			updateButton(downloadIndex, R.drawable.ic_tola_download,
					downloadImagesTag, false);
			updateButton(settingCoverIndex, R.drawable.ic_tola_setting_cover,
					settingCoverTag, false);
			buttonLayouts[2].setVisibility(View.GONE);
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		case 11:
			buttonLayouts[downloadIndex].setVisibility(View.VISIBLE);
			buttonLayouts[settingCoverIndex].setVisibility(View.VISIBLE);
			updateButton(downloadIndex, R.drawable.ic_tola_download,
					downloadImagesTag, false);
			updateButton(settingCoverIndex, R.drawable.ic_tola_setting_cover,
					settingCoverTag, false);
			buttonLayouts[2].setVisibility(View.GONE);
			buttonLayouts[3].setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Changes the slots for the number of selected items in the current mode; modes 2, 5, 11 and
	 * -1 are left unchanged. Visibility is never changed here, so slots hidden by bindButtons stay
	 * hidden.
	 */
	public void updateByCount(int count) {
		switch (mode) {
		case 6:
			// Zero disables the single button; any other count, negatives included, enables it.
			if (count == 0) {
				updateButton(courierIndex, R.drawable.ic_tola_courier_f,
						courierTag, true);
			} else {
				updateButton(courierIndex, R.drawable.ic_tola_courier,
						courierTag, false);
			}
			break;
		case 9:
			if (count == 0) {
				updateButton(uploadIndex, R.drawable.ic_tola_uploadimage_f,
						uploadImageTag, true);
			} else {
				updateButton(uploadIndex, R.drawable.ic_tola_uploadimage,
						uploadImageTag, false);
			}
			break;
		case 10:
			// Set cover is enabled only for exactly one item. For example, 2 items leave download
			// enabled and set cover disabled, and so does a negative count.
			if (count == 0) {
				updateButton(downloadIndex, R.drawable.ic_tola_download_f,
						downloadImagesTag, true);
				updateButton(settingCoverIndex,
						R.drawable.ic_tola_setting_cover_f, settingCoverTag,
						true);
			} else if (count == 1) {
				updateButton(downloadIndex, R.drawable.ic_tola_download,
						downloadImagesTag, false);
				updateButton(settingCoverIndex,
						R.drawable.ic_tola_setting_cover, settingCoverTag,
						false);
			} else {
				updateButton(downloadIndex, R.drawable.ic_tola_download,
						downloadImagesTag, false);
				updateButton(settingCoverIndex,
						R.drawable.ic_tola_setting_cover_f, settingCoverTag,
						true);
			}
			break;
		// Thresholds: 0 disables all four slots and 1 enables all of them. From 2 to 9 edit shows
		// the multi icon, and from 10 to 50 edit is disabled. Above 50 share is disabled as well,
		// so 51 leaves only delete and more. A negative count falls into the 2 to 9 branch.
		case 0:
			if (count == 0) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete_f,
						deleteTag, true);
				updateButton(shareIndex, R.drawable.ic_tola_share_f, shareTag,
						true);
				updateButton(editIndex, R.drawable.ic_tola_edit_f, editTag,
						true);
				updateButton(moreIndex, R.drawable.ic_tola_more_f, moreTag,
						true);
			} else if (count == 1) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit, editTag, false);
				updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			} else if (count <= 9) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit_multi, editTag,
						false);
				updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			} else if (count <= 50) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit_gray, editTag,
						true);
				updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			} else {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share_f, shareTag,
						true);
				updateButton(editIndex, R.drawable.ic_tola_edit_gray, editTag,
						true);
				updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			}
			break;
		// Same thresholds as mode 0, except that slot 3 is move out and stays enabled for any
		// count other than 0.
		case 3:
			if (count == 0) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete_f,
						deleteTag, true);
				updateButton(shareIndex, R.drawable.ic_tola_share_f, shareTag,
						true);
				updateButton(editIndex, R.drawable.ic_tola_edit_f, editTag,
						true);
				updateButton(moveOutIndex, R.drawable.ic_tola_outbar3_f,
						moveOutTag, true);
			} else if (count == 1) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit, editTag, false);
				updateButton(moveOutIndex, R.drawable.ic_tola_outbar3,
						moveOutTag, false);
			} else if (count <= 9) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit_multi, editTag,
						false);
				updateButton(moveOutIndex, R.drawable.ic_tola_outbar3,
						moveOutTag, false);
			} else if (count <= 50) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share, shareTag,
						false);
				updateButton(editIndex, R.drawable.ic_tola_edit_gray, editTag,
						true);
				updateButton(moveOutIndex, R.drawable.ic_tola_outbar3,
						moveOutTag, false);
			} else {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				updateButton(shareIndex, R.drawable.ic_tola_share_f, shareTag,
						true);
				updateButton(editIndex, R.drawable.ic_tola_edit_gray, editTag,
						true);
				updateButton(moveOutIndex, R.drawable.ic_tola_outbar3,
						moveOutTag, false);
			}
			break;
		// Count 0 resets all four slots, including a cancel-hide or cancel-merge slot. For other
		// counts, hide is touched only while its tag is still hideTag. One item disables merge
		// unless merge holds cancelMergeTag. Two or more items enable merge, which resets its tag
		// to mergeTag, and disable more. A negative count changes nothing.
		case 4:
			if (count == 0) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete_f,
						deleteTag, true);
				updateButton(hideIndex, R.drawable.ic_tola_hide_f, hideTag, true);
				updateButton(mergeIndex, R.drawable.ic_tola_merge_f, mergeTag,
						true);
				updateButton(moreIndex, R.drawable.ic_tola_more_f, moreTag, true);
			} else if (count == 1) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				if (buttonLayouts[hideIndex].getTag().equals(hideTag))
					updateButton(hideIndex, R.drawable.ic_tola_hide, hideTag,
							false);
				if (!buttonLayouts[mergeIndex].getTag().equals(cancelMergeTag))
					updateButton(mergeIndex, R.drawable.ic_tola_merge_f,
							mergeTag, true);
				updateButton(moreIndex, R.drawable.ic_tola_more, moreTag, false);
			} else if (count > 1) {
				updateButton(deleteIndex, R.drawable.ic_tola_delete, deleteTag,
						false);
				if (buttonLayouts[hideIndex].getTag().equals(hideTag))
					updateButton(hideIndex, R.drawable.ic_tola_hide, hideTag,
							false);
				updateButton(mergeIndex, R.drawable.ic_tola_merge, mergeTag,
						false);
				updateButton(moreIndex, R.drawable.ic_tola_more_f, moreTag, true);
			}
			break;
		// The single safe box button is enabled for any count other than 0.
		case 1:
			if (count == 0) {
				updateButton(safeBoxIndex, R.drawable.ic_tola_safebox_moveto_f,
						safeBoxMoveToTag, true);
			} else {
				updateButton(safeBoxIndex, R.drawable.ic_tola_safebox_moveto,
						safeBoxMoveToTag, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the slot to the given icon and tag, enabled, only when its tag differs; passing the
	 * current tag keeps the existing icon and listener. The slot's tag must be non-null, since
	 * equals is called on it.
	 */
	public void refreshButton(int index, int resId, String tag) {
		if (!buttonLayouts[index].getTag().equals(tag))
			updateButton(index, resId, tag, false);
	}

	/**
	 * The mode must be set before bindButtons switches on it, and the listener before updateButton
	 * attaches it. Mode 5 or 11 picks altBgColor and any other mode bgColor.
	 */
	public void setupBar(GalleryActivity activity, int mode,
			OnClickListener listener) {
		this.mode = mode;
		setBackgroundColor(this.mode == 5 || this.mode == 11 ? altBgColor
				: bgColor);
		this.clickListener = listener;
		setClickListeners(listener);
	}

	/**
	 * Shows or hides the whole bar; each slot keeps the visibility bindButtons gave it.
	 */
	public void setBarVisibility(int visibility) {
		setVisibility(visibility);
	}
}
