/*
 * Callback that receives a finished bitmap from the editor.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

public abstract interface OnDoneBitmapCallback
{
  public abstract void onDone(Bitmap bitmap);
}
