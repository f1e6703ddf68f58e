/*
 * Decodes the first Uri on a background thread into a bitmap bounded by 640 by 640. On the UI
 * thread it then shows a loading-failure toast if decoding gave null, and passes the result to the
 * callback either way, null included.
 */
package com.telsarel.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telsarel.camera.AdaptiveUtil;
import com.telsarel.gallery3d.R;

public class LoadScreennailTask
  extends AsyncTask<Uri, Void, Bitmap>
{
  private final Context context;
  private final Callback callback;
  
  public LoadScreennailTask(Context context, Callback callback)
  {
    this.context = context;
    this.callback = callback;
  }
  
  protected Bitmap decodeScreennail(Uri... uris)
  {
    // A null first Uri gives a null bitmap, which leads to the failure toast.
    if (uris[0] == null)
      return null;
    int width = 640;
    int height = 640;
    if (AdaptiveUtil.density > 2.0F)
    {
    }
    Bitmap bitmap = new BitmapUtils(context).decodeBitmap(uris[0], width, height);
    return bitmap;
  }
  
  protected void notifyLoaded(Bitmap bitmap)
  {
    if (bitmap == null)
      Toast.makeText(context, R.string.loading_failure, 0).show();
    // The callback is called even after a failure, so it must accept null.
    callback.onLoaded(bitmap);
  }
  
  @Override
  protected Bitmap doInBackground(Uri[] params)
  {
    Uri[] uris = params;

    return decodeScreennail(uris);
  }
  
  @Override
  protected void onPostExecute(Bitmap result)
  {
    Bitmap bitmap = result;

    notifyLoaded(bitmap);
  }
  
  public static abstract interface Callback
  {
    public abstract void onLoaded(Bitmap bitmap);
  }
}
