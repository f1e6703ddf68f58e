/*
 * Captures the photo adapter's current state for the loader as a new snapshot: version, current
 * index and path, content window and size, plus a dirty flag telling whether anything needs
 * loading.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.concurrent.Callable;

class PhotoLoadSnapshotTask implements Callable<PhotoSetSnapshot> {
  final PhotoDataAdapter owner;

  PhotoLoadSnapshotTask(PhotoDataAdapter owner) {
    this.owner = owner;
  }

  /**
   * Dirty when any slot in the content window is empty, or when the current slot has no item or
   * has an item whose path is not the same object as the stored path; the != compares references.
   */
  private boolean needsUpdate() {
    for (int i = owner.contentStart, n = owner.contentEnd; i < n; ++i) {
      if (owner.data[i % 16] == null) return true;
    }
    MediaItem current = owner.data[owner.currentIndex % 16];
    return current == null || current.getPath() != owner.itemPath;
  }

  @Override
  public PhotoSetSnapshot call() {
    PhotoSetSnapshot result = new PhotoSetSnapshot();
    result.version = owner.sourceVersion;
    result.dirty = needsUpdate();
    result.path = owner.itemPath;
    result.currentIndex = owner.currentIndex;
    result.start = owner.contentStart;
    result.end = owner.contentEnd;
    result.size = owner.size;
    return result;
  }
}
