/*
 * Finishes the gallery activity when a dialog is cancelled, so backing out of the dialog also
 * leaves the activity.
 */
package com.telsarel.gallery3d.app;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
  final AbstractGalleryActivity activity;
  
  FinishOnCancelListener(AbstractGalleryActivity paramAbstractGalleryActivity)
  {
    this.activity = paramAbstractGalleryActivity;
  }
  
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.activity.finish();
  }
}
