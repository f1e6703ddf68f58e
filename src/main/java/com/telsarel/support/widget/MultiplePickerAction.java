/*
 * Action-bar item for picking several images, with a title and a selection label that share one
 * click listener. A toggle icon shows a selected or unselected photo drawable according to the
 * checked flag, and it is set up only when createView gets a listener. updateSelectionText sets
 * the label text and colour and hides the icon when the selection manager holds no items.
 * setChecked and updateSelectionText need createView to have run.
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

public class MultiplePickerAction extends AbstractAction {
	private View.OnClickListener textClickListener = new MultiplePickerAlbumClickListener(this);
	private View.OnClickListener iconClickListener = new MultiplePickerToggleClickListener(this);

	private int normalColor;
	private int highlightColor;
	private int mode;

	MultiplePickerAction$PickerListener listener;
	private TextView titleView;
	private TextView selectionText;
	private ImageView iconView;

	GalleryActivity activity;
	ActivityState state;
	SelectionManager selectionManager;
	/**
	 * Drives the icon drawable: updateIcon reads it, createView resets it to false and setChecked
	 * sets it.
	 */
	boolean checked;
 
	public MultiplePickerAction(MultiplePickerAction$PickerListener listener, GalleryActivity activity, ActivityState state, 
			int mode, SelectionManager selectionManager) {
		this.listener = listener;
		this.activity = activity;
		this.state = state;
		this.selectionManager = selectionManager;
		this.mode = mode;

		Resources resource = ((Activity) this.activity).getResources();
		normalColor = resource.getColor(R.color.abstract_album_title_secondary_color_cyan);
		highlightColor = resource.getColor(R.color.abstract_album_title_secondary_color_orange);
	}
	
	final void updateIcon() {
		if (!checked) {
			iconView.setImageResource(R.drawable.abstract_picker_unselected_photo);
		} else {
			iconView.setImageResource(R.drawable.abstract_picker_selected_photo);
		}
	}

	private boolean isHighlighted() {
		// Modes 1, 6, 7 and 9 use the highlight colour.
		return (mode == 1) || (mode == 6) || (mode == 7) || (mode == 9);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener1) {
		View localView = inflater.inflate(R.layout.picker_action_layout, parent, false);
		setView(localView);
		titleView = (TextView) localView.findViewById(R.id.abstract_mode_title);
		selectionText = (TextView) localView.findViewById(R.id.selection_menu);

		iconView = (ImageView) localView.findViewById(R.id.picker_icon);
		titleView.setOnClickListener(textClickListener);
		selectionText.setOnClickListener(textClickListener);

		// Unlike ImagePickerAction, this checks the listener passed to createView rather than the
		// stored PickerListener; when one is given, the icon starts unchecked.
		if (listener1 != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setOnClickListener(iconClickListener);
			checked = false;
			updateIcon();
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}

		return localView;
	}

	public void updateSelectionText(SelectionManager selectionManager) {
		String str = "";
		// Outside selection mode, or with zero selected, the label shows the prompt; otherwise 5
		// selected shows the fixed prefix followed by 5.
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
		
		// Hide the toggle icon when there is nothing to pick
		int visible = (selectionManager.getTotalCount() == 0) ? View.INVISIBLE : View.VISIBLE;
		// A non-zero total makes the icon VISIBLE however createView left it.
		iconView.setVisibility(visible);
	}
	

	public void setChecked(boolean check) {
		checked = check;
		updateIcon();
	}
}
