/*
 * Thread-pool job that sets its job context to mode 0 and then returns the adapter's next slide.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.util.ThreadPool;

class SlideshowImageJob implements ThreadPool$Job {
    final SlideshowDataAdapter adapter;

    SlideshowImageJob(SlideshowDataAdapter slideshowDataAdapter) {
        super();
        this.adapter = slideshowDataAdapter;
    }

    @Override
    public SlideshowPage.Slide run(ThreadPool$JobContext context) {
        context.setMode(0);
        return this.adapter.nextSlide();
    }
}
