/*
 * Hands the first SurfaceHolder through the background step of an AsyncTask unchanged.
 * onPostExecute then gives it to the callback on the main thread, so the callback always fires
 * after one pass through the executor, never synchronously.
 */
package com.telsarel.photoeditor;

import android.os.AsyncTask;
import android.view.SurfaceHolder;

public class OpenCameraTask
  extends AsyncTask<SurfaceHolder, Void, SurfaceHolder>
{
  private Callback callback;
  
  public OpenCameraTask(Callback callback)
  {
    this.callback = callback;
  }
  
  protected SurfaceHolder prepareHolder(SurfaceHolder... holders)
  {
    // No work is done in the background step. An empty argument array throws here.
    return holders[0];
  }
  
  protected void notifyCallback(SurfaceHolder holder)
  {
    callback.onHolderReady(holder);
  }
  
  @Override
  protected SurfaceHolder doInBackground(SurfaceHolder[] params)
  {
    SurfaceHolder[] holders = params;

    return prepareHolder(holders);
  }
  
  @Override
  protected void onPostExecute(SurfaceHolder result)
  {
    SurfaceHolder holder = result;

    notifyCallback(holder);
  }
  
  public static abstract interface Callback
  {
    public abstract void onHolderReady(SurfaceHolder holder);
  }
}
