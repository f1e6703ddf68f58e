/*
 * Wakes the adapter's reload task whenever the watched content reports itself dirty, and does
 * nothing while no reload task exists.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class AlbumDataChangeListener implements ContentListener {
  AlbumDataAdapter adapter;
  @Override
  public void onContentDirty() {
    if (adapter.reloadTask != null) adapter.reloadTask.wakeUp();
  }
}
