/*
 * Action-bar item for an album-set page whose look depends on a mode number and on the selection
 * manager's selection mode. Outside selection mode only an icon shows, with a drawable chosen by
 * mode. In selection mode with mode 1, the label shows a prompt or a count. startRotation and
 * onInterpolatedTime swap the icon halfway through a rotation, and cancelSwitch stops it and
 * restores the icon.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.anim.RotateAnimation;
import com.telsarel.gallery3d.anim.RotateAnimation$InterpolatedTimeListener;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.ui.SelectionManager;

public class AlbumSetPageAction extends AbstractAction  
implements RotateAnimation$InterpolatedTimeListener{

	private boolean animating;
	View.OnClickListener clickListener2 = new AlbumSetPageClickListener(this);

	private GalleryActivity activity;
	AlbumSetPage page;
	private final int mode;
	SelectionManager selectionManager;

	private TextView nameView;
	private TextView selectionText;
	private ImageView iconView;

	public AlbumSetPageAction(GalleryActivity activity, AlbumSetPage page, SelectionManager selectionManager, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.page     = page;
		this.selectionManager = selectionManager;
	}

	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener) 
	{
		View view = inflater.inflate(R.layout.albumsetpage_actionbutton, parent, false);
		nameView  = (TextView) view.findViewById(R.id.abstract_mode_title);
		iconView  = (ImageView)view.findViewById(R.id.album_page_expand_mode);
		iconView.setOnClickListener(clickListener2);
		selectionText = (TextView) view.findViewById(R.id.selection_menu);
		selectionText.setOnClickListener(clickListener2);

		nameView.setOnClickListener(clickListener2);

		// Sets the first visibility now that the views exist; updateSelectionView needs createView
		// to have run.
		updateSelectionView();

		setView(view);
		return view;
	}

	public void updateSelectionView() {
		if (!selectionManager.inSelectionMode()) {
			selectionText.setVisibility(View.GONE);
			nameView.setVisibility(View.INVISIBLE);

			iconView.setVisibility(View.VISIBLE);

			// Mode 1 takes the refresh drawable and any other mode the add drawable.
			iconView.setBackgroundResource(mode == 1 ? 
					R.drawable.abstract_albumset_mode_refresh_btn : R.drawable.abstract_albumset_mode_add_btn);
		} else if (mode == 1) {
			// In selection mode, any mode other than 1 leaves the views as they were.
			iconView.setVisibility(View.GONE);

			String str = "";
			int count = selectionManager.getSelectedCount();
			// Zero selected gives the prompt string. A positive count is appended to the fixed
			// prefix, so 4 gives the prefix followed by 4. A negative count leaves the label
			// empty.
			if (count == 0) {
				str = "请选择";
			} else if (count > 0) {
				str = "已选择"+count;
			}

			selectionText.setText(str);

			nameView.setVisibility(View.VISIBLE);
			selectionText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onInterpolatedTime(float value) {
		// Swap the icon halfway through the rotation
		if (animating && value > 0.5f) {
			// The test here is mode == 0, the reverse of updateSelectionView, so the icon takes
			// the other mode's drawable. Clearing animating makes the swap happen once per
			// rotation.
			iconView.setBackgroundResource(mode == 0 ? 
					R.drawable.abstract_albumset_mode_refresh_btn : R.drawable.abstract_albumset_mode_add_btn);
			animating = false;
		}
	}

	/**
	 * A tab switch that did not happen: the rotation stops and the icon shows this tab's mode again.
	 */
	public void cancelSwitch() {
		animating = false;
		if (iconView != null) {
			iconView.clearAnimation();
			iconView.setBackgroundResource(mode == 1 ?
					R.drawable.abstract_albumset_mode_refresh_btn : R.drawable.abstract_albumset_mode_add_btn);
		}
	}

	public void startRotation() {
		if (iconView != null) {
			animating = true;
			float v2 = 0.0f;
			RotateAnimation localAnimation = null;
			// The pivot is the icon's centre, so a 48 by 48 icon gives 24, 24. Mode 0 passes false
			// and mode 1 passes true; any other mode starts no animation.
			float v1 = iconView.getWidth() / 2.0f;
			v2 = iconView.getHeight() / 2.0f;
			if (mode == 0) {
				localAnimation = new RotateAnimation(v1, v2, false);
			} else if (mode == 1) {
				localAnimation = new RotateAnimation(v1, v2, true);
			}

			if (localAnimation != null) {
				localAnimation.setInterpolatedTimeListener(this);
				localAnimation.setFillAfter(true);
				iconView.startAnimation(localAnimation);
			}
		}
	}
}
