/*
 * Action-bar item for an album page, inflated with a title, a selection label, an action button
 * and expand and collapse buttons. The title and label share one listener, and the two toggle
 * buttons share another, both built with this action. The setters use views found by createView,
 * so they must follow it. They set the label text, choose the highlight or normal colour, show the
 * action button only when it has a listener, and show one toggle button.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;

public class AlbumPageAction extends AbstractAction {

	private TextView titleView;
	private TextView selectionText;
	private ImageButton actionButton;
	private ImageButton expandButton;
	private ImageButton collapseButton;

	private View.OnClickListener textClickListener = new AlbumPageRefreshClickListener(this);
	private View.OnClickListener toggleClickListener = new AlbumPageSelectionClickListener(this);
	private int normalColor;
	private int highlightColor;
	GalleryActivity activity;
	ActivityState state;

	public AlbumPageAction(GalleryActivity activity, ActivityState state) {
		this.activity = activity;
		this.state = state;

		// The activity is cast to Activity to read both title colours once, so later updates only
		// pick between the two.
		Resources resources = ((Activity) this.activity).getResources();
		normalColor = resources.getColor(R.color.abstract_album_title_secondary_color_cyan);
		highlightColor = resources.getColor(R.color.abstract_album_title_secondary_color_orange);
	}

	public View createView(LayoutInflater inflater, ViewGroup parent,
			View.OnClickListener listener) {
		View view = inflater.inflate(R.layout.albumpage_actionbutton, parent, false);
		titleView = (TextView) view.findViewById(R.id.abstract_mode_title);
		selectionText = (TextView) view.findViewById(R.id.selection_menu);
		titleView.setOnClickListener(textClickListener);
		selectionText.setOnClickListener(textClickListener);

		actionButton = (ImageButton) view.findViewById(R.id.action_mode);
		expandButton = (ImageButton) view.findViewById(R.id.expand_mode);
		collapseButton = (ImageButton) view.findViewById(R.id.collapse_mode);
		expandButton.setOnClickListener(toggleClickListener);
		collapseButton.setOnClickListener(toggleClickListener);
		setView(view);
		return view;
	}

	public void setSelectionCount(int count, boolean isActionMode) {
		// Zero selected shows the plain title string; otherwise the format string receives the
		// count, so 3 selected fills its placeholder with 3.
		if (count == 0) {
			selectionText.setText(R.string.abstract_selection_menu_title);
		} else {
			selectionText.setText(String.format(((Activity) activity).getString(R.string.abstract_selection_menu_some), count));
		}

		int textColor = isActionMode ? highlightColor : normalColor;
		selectionText.setTextColor(textColor);
	}

	public void setActionListener(View.OnClickListener listener) {
		actionButton.setOnClickListener(listener);
		// A null listener hides the button with GONE, so it takes no room in the layout.
		actionButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}

	public void setLabelText(String labelText, boolean isActionBar) {
		// Setting a label hides both toggle buttons until setToggleState shows one again.
		expandButton.setVisibility(View.GONE);
		collapseButton.setVisibility(View.GONE);

		selectionText.setText(labelText);
		int textColor = isActionBar ? highlightColor : normalColor;
		selectionText.setTextColor(textColor);
	}

	public void setToggleState(boolean toggle) {
		// True shows collapse and false shows expand, leaving exactly one of the two visible.
		if (toggle) {
			expandButton.setVisibility(View.GONE);
			collapseButton.setVisibility(View.VISIBLE);
		} else {
			expandButton.setVisibility(View.VISIBLE);
			collapseButton.setVisibility(View.GONE);
		}
	}
}
