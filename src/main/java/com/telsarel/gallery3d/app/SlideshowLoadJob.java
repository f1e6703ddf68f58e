/*
 * Producer loop for the slideshow adapter: under the adapter's monitor it waits while the adapter
 * is active and either loading is not needed or three slides are already buffered, then loads the
 * next item, decodes its image and appends a slide. It exits when the adapter goes inactive.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class SlideshowLoadJob implements ThreadPool$Job {
    @Override
	public Void run(ThreadPool$JobContext jobcontext) {
        do {
            synchronized (adapter) {
                do {
                    if (!adapter.active
                            || ((!(!adapter.needLoad || adapter.slides.size() >= 3)))) {
                        break;
                    }
                    try {
                        adapter.wait();
                    } catch (InterruptedException interruptedexception) {
                    }
                } while (true);
            }
            if (!adapter.active) {
                break;
            }
            adapter.dataChanged = false;
            MediaItem mediaitem = adapter.loadNextItem();
            // A data change during loadNextItem drops all buffered slides and restarts from
            // nextIndex.
            if (adapter.dataChanged) {
                synchronized (adapter) {
                    adapter.slides.clear();
                    adapter.loadIndex = adapter.nextIndex;
                    continue;
                }
            }
            // No next item ends loading unless repeating is set, and waiting consumers are woken
            // either way.
            if (mediaitem == null) {
                synchronized (adapter) {
                    if (!adapter.repeating.get()) {
                        adapter.needLoad = false;
                    }
                    adapter.notifyAll();
                    continue;
                }
            }
            Bitmap bitmap = (Bitmap) mediaitem.requestImage(1)
                    .run(jobcontext);
            if (bitmap != null) {
                synchronized (adapter) {
                    adapter.slides.addLast(new SlideshowPage.Slide(
                            mediaitem, adapter.loadIndex, bitmap));
                    // Consumers are notified only when the buffer goes from empty to one slide.
                    if (adapter.slides.size() == 1) {
                        adapter.notifyAll();
                    }
                }
            }
            SlideshowDataAdapter slideshowdataadapter = adapter;
            // The index advances even when decoding returned no bitmap, so that item is skipped.
            slideshowdataadapter.loadIndex = 1 + slideshowdataadapter.loadIndex;
        } while (true);
        return null;
    }

    final SlideshowDataAdapter adapter;

    SlideshowLoadJob(SlideshowDataAdapter slideshowdataadapter) {
        super();
        adapter = slideshowdataadapter;
    }
}
