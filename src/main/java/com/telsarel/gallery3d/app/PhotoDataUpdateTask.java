/*
 * Applies a reload snapshot to the photo adapter. It updates the version and size and clamps the
 * content and active windows. It then fixes the current index and copies the loaded items into the
 * 16-slot ring array. Finally, in that order, it refreshes the image cache, the tile provider and
 * the image requests and fires a data change.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.concurrent.Callable;

class PhotoDataUpdateTask implements Callable<Void> {
  final PhotoDataAdapter owner;
  PhotoSetSnapshot result;

  public PhotoDataUpdateTask(PhotoDataAdapter owner, PhotoSetSnapshot result) {
    this.owner = owner;
    this.result = result;
  }

  /**
   * When the current index now lies past the end, it moves to the last item and the view is
   * notified with code 2 rather than 1. An empty set skips the view entirely.
   */
  private void notifyIndexChanged() {
    if (owner.size == 0) return; // empty set
    int rc = 1;
    if (owner.currentIndex >= owner.size) {
      owner.currentIndex = owner.size - 1;
      rc = 2;
    }
    owner.photoView.resetState();
    owner.photoView.notifyChange(rc);
  }

  public Void call() {
    PhotoSetSnapshot result = this.result;
    owner.sourceVersion = result.version;
    if (result.size != owner.size) {
      owner.size = result.size;
      if (owner.contentEnd > owner.size) owner.contentEnd = owner.size;
      if (owner.activeEnd > owner.size) owner.activeEnd = owner.size;
    }
    // A current index of -1 clears the item path, so the path is chosen again from the copied data
    // further down.
    if (result.currentIndex == -1) {
      owner.itemPath = null;
      notifyIndexChanged();
    } else {
      owner.currentIndex = result.currentIndex;
    }
    // The sliding window is updated before the copy, which reads the adapter's content window.
    owner.updateSlidingWindow();
    // Update main item cache
    if (result.items != null) {
      int start = Math.max(result.start, owner.contentStart);
      int end = Math.min(result.start + result.items.size(), owner.contentEnd);
      // Example: start 37 writes slots 5, 6 and onward, wrapping from slot 15 back to 0.
      int indexInArray = start % 16;

      for (int i = start; i < end; ++i) {
        MediaItem item = result.items.get(i - result.start);
        owner.data[indexInArray] = item;
        indexInArray = (indexInArray + 1) % 16;
      }
    }

    // Fetch the current item asap.
    if (owner.itemPath == null) {
      MediaItem item = owner.data[owner.currentIndex % 16];
      owner.itemPath = (item == null) ? null : item.getPath();
    }
    owner.updateImageCache();
    owner.updateTileProvider();
    owner.updateImageRequests();
    owner.fireDataChange();
    return null;
  }
}
