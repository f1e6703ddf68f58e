/*
 * Thread pool job that runs the item's full-image request inside the same job context and returns
 * its region decoder, or null when the job was cancelled, even if decoding produced one.
 */
package com.telsarel.gallery3d.app;

import android.graphics.BitmapRegionDecoder;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class PhotoRegionDecodeJob implements ThreadPool$Job {
    @Override
    public BitmapRegionDecoder run(ThreadPool$JobContext jobcontext) {
        BitmapRegionDecoder bitmapregiondecoder = (BitmapRegionDecoder) item
                .requestFullImage()
                .run(jobcontext);
        if (jobcontext.isCancelled()) {
            return null;
        }
        return bitmapregiondecoder;
    }

    private MediaItem item;
    final PhotoDataAdapter adapter;

    public PhotoRegionDecodeJob(PhotoDataAdapter photodataadapter, MediaItem mediaitem) {
        super();
        adapter = photodataadapter;
        item = mediaitem;
    }
}
