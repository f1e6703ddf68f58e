/*
 * On every message, writes the progress bar's position and maximum as decimal text into
 * progressText and totalView. The no-argument Handler constructor ties it to the Looper of the
 * thread that creates it.
 */
package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

class ProgressTextHandler extends Handler
{

  final CurProgressDialog this$0;

  ProgressTextHandler(CurProgressDialog curprogressdialog)
  {
    super();
	  this.this$0 = curprogressdialog;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    int i = this$0.progressBar.getProgress();
    int j = this$0.progressBar.getMax();
    // Appending to "" turns the int into its decimal text; for example 42 becomes "42".
    this$0.progressText.setText((new StringBuilder()).append("").append(i).toString());
    this$0.totalView.setText((new StringBuilder()).append("").append(j).toString());
  }
}
