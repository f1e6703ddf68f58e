/*
 * Receives Task events; notifyObservers calls one of these methods on each observer and passes the
 * task itself as the argument.
 */
package com.telsarel.net.task;

public abstract interface TaskObserver
{
  public abstract void onStart(Object task);
  
  public abstract void onComplete(Object task);
  
  public abstract void onError(Object task);
  
  public abstract void onCancel(Object task);
  
  public abstract void onProgress(Object task);
}
