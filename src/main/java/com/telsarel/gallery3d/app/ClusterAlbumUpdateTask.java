/*
 * Applies one reload result to a cluster album adapter. It records the source version and, if the
 * size changed, reports the new size and shrinks the content and active windows to fit. It then
 * copies the loaded items into the adapter's 1000-slot ring arrays. Only indices inside both the
 * loaded range and the content window are written. Changed items inside the active window are
 * reported to the data listener one by one.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class ClusterAlbumUpdateTask implements Callable<Void> {
  final ClusterAlbumDataAdapter owner;
  private ClusterAlbumUpdateInfo result;

  public ClusterAlbumUpdateTask(ClusterAlbumDataAdapter owner, ClusterAlbumUpdateInfo result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public Void call() {
    ClusterAlbumUpdateInfo result = this.result;
    owner.sourceVersion = result.version;
    if (owner.size != result.size) {
      owner.size = result.size;
      if (owner.dataListener != null) owner.dataListener.onSizeChanged(owner.size);
      if (owner.contentEnd > owner.size) owner.contentEnd = owner.size;
      if (owner.activeEnd > owner.size) owner.activeEnd = owner.size;
    }
    ArrayList<MediaItem> items = result.items;
    if (items != null) {
      // Example: reloadStart 40 with 20 items and a content window of 50..100 gives start 50 and
      // end 60, so indices 50 to 59 are written.
      int start = Math.max(result.reloadStart, owner.contentStart);
      int end = Math.min(result.reloadStart + items.size(), owner.contentEnd);
      for (int i = start; i < end; ++i) {
        // Indices wrap into the 1000-slot arrays, so index 1234 uses slot 234 and shares it with
        // index 234.
        int index = i % 1000;
        owner.setVersion[index] = result.version;
        MediaItem updateItem = items.get(i - result.reloadStart);
        if (updateItem != null) {
          long itemPath = updateItem.getDataVersion();
          // An item is stored and reported only when its data version differs from the one kept
          // for that slot, so reloading an unchanged item costs no notification.
          if (owner.itemVersion[index] != itemPath) {
            owner.itemVersion[index] = itemPath;
            owner.data[index] = updateItem;
            if (owner.dataListener != null && i >= owner.activeStart && i < owner.activeEnd) {
              owner.dataListener.onItemChanged(i);
            }
          }
        } else {
        	// A null entry empties the slot and decrements the size, without telling the listener.
        	owner.data[index] = null;
        	owner.size--;
        }
      }
    }
    return null;
  }
}
