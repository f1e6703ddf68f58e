package com.telsarel.gallery3d.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds a list row's checkbox, its two text views and its list position.
 */
class ListItemViewHolder
{
  public CheckBox checkBox;
  public TextView subtitleView;
  public TextView titleView;
  int position;
  final UploadImageDialog this$0;

  ListItemViewHolder(UploadImageDialog dialog)
  {
	  this.this$0 = dialog;
  }
}
