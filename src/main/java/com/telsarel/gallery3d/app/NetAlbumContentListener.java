/*
 * Passes content-dirty notices from the data source to the net album adapter's reload task.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class NetAlbumContentListener implements ContentListener
{
  final NetAlbumDataAdapter adapter;
  
  NetAlbumContentListener(NetAlbumDataAdapter paramNetAlbumDataAdapter)
  {
    this.adapter = paramNetAlbumDataAdapter;
  }
  
  @Override
  public void onContentDirty()
  {
    // Without a reload task the notice is dropped.
    if (this.adapter.reloadTask != null) {
      this.adapter.reloadTask.notifyDirty();
    }
  }
}
