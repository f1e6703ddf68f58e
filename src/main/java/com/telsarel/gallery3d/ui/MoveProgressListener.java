/*
 * The completion callback for a move. It shows a toast made of the success message formatted with
 * albumSetSize, then a new line and the target title in quotes. It then increments a Statistics
 * counter chosen by page type, and onProgress does nothing.
 */
package com.telsarel.gallery3d.ui;

import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.PhotoPage;
import com.telsarel.http.Statistics;

 class MoveProgressListener implements MovetoDialog$ProgressListener {
    final MovetoDialog this$0;

    MoveProgressListener(MovetoDialog movetodialog) {
      this.this$0 = movetodialog;
    }

  @Override
  public void onComplete(int id, Object arg1)
  {
    StringBuffer toastText = new StringBuffer(String.format(this$0.activity.getResources().getString(R.string.move_success_message), 
    		new Object[] {this$0.albumSetSize}))
      .append("\n")
      .append("\"")
      .append(this$0.titleText)
      .append("\"");
    Toast.makeText(this$0.activity.getAndroidContext(), toastText, 0).show();
    // AlbumPage counts eventCode14 and PhotoPage counts eventCode22; any other page type counts
    // nothing.
    if (this$0.activityState instanceof AlbumPage)
    	Statistics.getInstance(this$0.activity.getAndroidContext()).incrementCount(Statistics.eventCode14);
    else if (this$0.activityState instanceof PhotoPage)
    	Statistics.getInstance(this$0.activity.getAndroidContext()).incrementCount(Statistics.eventCode22);
  }

  @Override
  public void onProgress(int id, Object arg1)
  {
  }
}
