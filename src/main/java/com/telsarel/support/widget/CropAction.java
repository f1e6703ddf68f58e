/*
 * Action-bar item for cropping. It inflates a layout with one OK button whose clicks go to a
 * listener built with this action, and the button's tag carries the OK string resource id as an
 * Integer.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telsarel.gallery3d.app.CropImage;
import com.telsarel.gallery3d.app.GalleryActivity;

public class CropAction extends AbstractAction {

	private ImageButton button;

	View.OnClickListener clickListener3 = new CropClickListener(this);

	private GalleryActivity activity;
	CropImage cropImage;

	public CropAction(GalleryActivity activity, CropImage cropImage) {
		this.activity = activity;

		this.cropImage = cropImage;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener) {
		View view = inflater.inflate(R.layout.abstract_crop_action_view, parent, false);
		setView(view);
		button = (ImageButton) view.findViewById(R.id.abstract_ok);
		button.setTag(Integer.valueOf(R.string.ok));
		button.setOnClickListener(clickListener3);

		return view;
	}
}
