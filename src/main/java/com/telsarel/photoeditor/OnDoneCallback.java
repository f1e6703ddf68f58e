/*
 * Callback with no arguments that signals queued work has finished.
 */
package com.telsarel.photoeditor;

public abstract interface OnDoneCallback
{
  public abstract void onDone();
}
