/*
 * Action-bar item for an image picker, with a title and a selection label that share one click
 * listener, plus an icon that is shown and clickable only when a PickerListener was given.
 * updateSelectionText needs createView to have run. It writes a prompt or a count into the label
 * and colours it by mode.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.ui.SelectionManager;

public class ImagePickerAction extends AbstractAction {
	private View.OnClickListener textClickListener = new ImagePickerAlbumClickListener(this);
	private View.OnClickListener iconClickListener = new ImagePickerConfirmClickListener(this);

	private int normalColor;
	private int highlightColor;
	private int mode;

	ImagePickerAction$PickerListener listener;
	private TextView titleView;
	private TextView selectionText;
	private ImageView iconView;
	private GalleryActivity activity;
	ActivityState state;

	public ImagePickerAction(ImagePickerAction$PickerListener listener, GalleryActivity activity, ActivityState state, int mode) {
		this.listener = listener;
		this.activity = activity;
		this.mode = mode;
		this.state = state;

		Resources resource = ((Activity) this.activity).getResources();
		normalColor = resource.getColor(R.color.abstract_album_title_secondary_color_cyan);
		highlightColor = resource.getColor(R.color.abstract_album_title_secondary_color_orange);
	}

	/**
	 * Modes 1, 6, 7 and 9 get the highlight colour; every other mode gets the normal one.
	 */
	private boolean isHighlighted() {
		return (mode == 1) || (mode == 6) || (mode == 7) || (mode == 9);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener1) {
		View localView = inflater.inflate(R.layout.picker_action_layout, parent, false);
		setView(localView);
		titleView = (TextView) localView.findViewById(R.id.abstract_mode_title);
		selectionText = (TextView) localView.findViewById(R.id.selection_menu);

		titleView.setOnClickListener(textClickListener);
		selectionText.setOnClickListener(textClickListener);

		iconView = (ImageView) localView.findViewById(R.id.picker_icon);
		
		// This checks the constructor's PickerListener, not the listener passed to createView.
		// INVISIBLE still reserves the icon's space.
		if (this.listener != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setOnClickListener(iconClickListener);
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}

		return localView;
	}

	public void updateSelectionText(SelectionManager selectionManager) {
		String str = "";
		// Outside selection mode, or with zero selected, the label shows the prompt; otherwise it
		// shows the fixed prefix plus the count, so 2 selected gives the prefix followed by 2.
		if (selectionManager.inSelectionMode()) {
			int count = selectionManager.getSelectedCount();
			if (count == 0) {
				str = "请选择";
			} else {
				str = "已选择" + count;
			}
		} else {
			str = "请选择";
		}

		selectionText.setText(str);

		int color = isHighlighted() ? highlightColor : normalColor;
		selectionText.setTextColor(color);
	}
}
