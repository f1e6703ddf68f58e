/*
 * Marks the slideshow adapter for reset when its content changes and wakes every thread waiting on
 * the adapter's monitor.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class SlideshowContentListener implements ContentListener
{
  final SlideshowDataAdapter adapter;
  
  SlideshowContentListener(SlideshowDataAdapter paramSlideshowDataAdapter)
  {
    this.adapter = paramSlideshowDataAdapter;
  }
  
  @Override
  public void onContentDirty()
  {
    // notifyAll needs the adapter's lock, and setting both flags under that lock means waiters see
    // them once woken.
    synchronized (this.adapter)
    {
      this.adapter.needReset.set(true);
      this.adapter.dataDirty = true;
      this.adapter.notifyAll();
      return;
    }
  }
}
