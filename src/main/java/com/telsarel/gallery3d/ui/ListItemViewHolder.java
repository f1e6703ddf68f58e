package com.telsarel.gallery3d.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds a list row's checkbox, its two text views and the id of its album.
 */
class ListItemViewHolder
{
  public CheckBox checkBox;
  public TextView creatorText;
  public TextView titleText;
  int albumId;
  final UploadImageDialog this$0;

  ListItemViewHolder(UploadImageDialog dialog)
  {
	  this.this$0 = dialog;
  }
}
