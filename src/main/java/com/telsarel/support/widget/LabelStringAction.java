/*
 * Label item that can't be clicked or focused and shows the action's label text. It keeps the
 * given click listener in the base field and tags its view with this action, so code holding the
 * view can reach the action.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LabelStringAction extends AbstractAction {
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener) {
		View mView = inflater.inflate(R.layout.tencent_actionbar_label, parent, false);
		mView.setClickable(false);
		mView.setFocusable(false);
		this.setView(mView);

		TextView labelView = (TextView) mView.findViewById(R.id.string_label);
		labelView.setText(getLabel());
		labelView.setOnClickListener(null);

		this.clickListener = listener;
		mView.setTag(this);

		return mView;
	}

	@Override
	public String getLabel() {
		return super.getLabel();
	}
}
