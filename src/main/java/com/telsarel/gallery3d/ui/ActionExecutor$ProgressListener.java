/*
 * Callback for progress updates and messages from executed actions.
 */
package com.telsarel.gallery3d.ui;

public interface ActionExecutor$ProgressListener {
          public void onProgress(int error, int progress, Object object);
          
          public void onMessage(int arg1, Object arg2);
}
