/*
 * Background job that loads the image of one media item for the photo view and pairs the bitmap
 * with the item's rotation.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class NetPhotoImageJob implements ThreadPool$Job
{
  final NetPhotoDataAdapter adapter;
  private MediaItem item;
  
  public NetPhotoImageJob(NetPhotoDataAdapter paramNetPhotoDataAdapter,MediaItem paramMediaItem)
  {
    this.adapter = paramNetPhotoDataAdapter;
    this.item = paramMediaItem;
  }
  
  @Override
  public PhotoView.ImageData run(ThreadPool$JobContext paramJobContext)
  {
    // The item's image request runs inline on this job's context.
    Bitmap localBitmap = (Bitmap)item.requestImage(1).run(paramJobContext);
    // A cancelled job returns null and drops the bitmap instead of building image data.
    if (paramJobContext.isCancelled()) {
      return null;
    }
    // Negative rotations become 0; for example, -90 yields 0.
    int i = item.getRotation() < 0 ? 0 : item.getRotation();
    return new PhotoView.ImageData(localBitmap, i);
  }
}
