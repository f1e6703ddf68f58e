/*
 * Runs photo data events on the GL root's handler. Codes 1 and 2 tell the adapter's data listener
 * that loading started or finished, and code 3 runs the Runnable in the message.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class PhotoDataHandler extends SynchronizedHandler
{
  final PhotoDataAdapter adapter;
  
  PhotoDataHandler(PhotoDataAdapter paramPhotoDataAdapter, GLRoot glRoot)
  {
    super(glRoot);
    this.adapter = paramPhotoDataAdapter;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Any other code throws AssertionError.
    default: 
      throw new AssertionError();
    case 1: 
      if (this.adapter.dataListener != null) {
        this.adapter.dataListener.onLoadingStarted();
      }
      return;
    case 2: 
      if (this.adapter.dataListener != null) {
        this.adapter.dataListener.onLoadingFinished();
      }
      return;
    // Code 3 leaves the switch to reach the run call below; codes 1 and 2 return first.
    case 3: 
    }
    ((Runnable)paramMessage.obj).run();
  }
}
