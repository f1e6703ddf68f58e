/*
 * Dispatches album loading events on the GL root's handler. Codes 1 and 2 go to the adapter's
 * loading listener, and code 3 runs the Runnable carried in the message.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class AlbumDataHandler extends SynchronizedHandler
{
  /**
   * The constructor does not set this field, so it must be assigned before a message with code 1
   * or 2 is handled.
   */
  AlbumDataAdapter adapter;
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
      case 1:
        // The listener is optional; without one the notification is skipped.
        if (this.adapter.loadingListener != null)
          this.adapter.loadingListener.onLoadingStarted();
        break;
      case 2:
        if (this.adapter.loadingListener != null)
          this.adapter.loadingListener.onLoadingFinished();
        break;
      case 3:
        ((Runnable)message.obj).run();
        break;
      // Unknown codes are ignored.
      default:
        break;
    }
  }

  protected AlbumDataHandler(GLRoot root)
  {
    super(root);
  }
}
