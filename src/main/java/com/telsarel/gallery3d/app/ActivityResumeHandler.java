/*
 * Handler that resumes the activity's GL root view whenever it receives a message, whatever the
 * message code.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;
import android.os.Message;

class ActivityResumeHandler extends Handler
{
  final AbstractGalleryActivity activity;
  
  ActivityResumeHandler(AbstractGalleryActivity paramAbstractGalleryActivity)
  {
    this.activity = paramAbstractGalleryActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    // The GL view may not exist yet, and then the message does nothing.
    if (this.activity.glRootView != null) {
      this.activity.glRootView.onResume();
    }
  }
}
