package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes the slides of the slideshow ahead on the thread pool (SlideshowLoadJob keeps up to three
 * ready) from a source that gives the items in order (MediaSetSlideshowSource) or shuffled
 * (RandomSlideshowSource). When the source's content changes, the decoded slides are dropped and
 * loading starts again after the slide last handed out. Without repeat, the slideshow ends after
 * the last item.
 */
public class SlideshowDataAdapter {

    /**
     * Where the slides come from: the item at each position and a version that changes with the
     * content.
     */
    public interface SlideshowSource {
        void addContentListener(ContentListener listener);

        void removeContentListener(ContentListener listener);

        long getVersion();

        MediaItem getItem(int index);
    }

    private final ThreadPool threadPool;
    private final SlideshowSource source;
    private final ContentListener sourceListener = new SlideshowContentListener(this);

    /**
     * All below are guarded by this adapter's monitor, except what the loader job alone touches.
     */
    final LinkedList<SlideshowPage.Slide> slides = new LinkedList<SlideshowPage.Slide>();
    final AtomicBoolean needReset = new AtomicBoolean(true);
    final AtomicBoolean repeating;
    boolean active = false;
    boolean needLoad = true;
    boolean dataDirty = false;
    boolean dataChanged = false;
    int loadIndex;
    int nextIndex;

    private long dataVersion = -1;
    private Future loaderTask;

    public SlideshowDataAdapter(GalleryActivity activity, SlideshowSource source, int index,
            boolean repeat) {
        this.threadPool = activity.getThreadPool();
        this.source = source;
        this.loadIndex = index;
        this.nextIndex = index;
        this.repeating = new AtomicBoolean(repeat);
    }

    /**
     * The next item to decode, at loadIndex; null at the end. When the source's version moved since
     * the last look, sets dataChanged instead and returns null.
     */
    MediaItem loadNextItem() {
        // The version is read once per reset (resume sets needReset), so a change in the source is
        // seen only at the next look after a reset or a content notice.
        if (needReset.compareAndSet(true, false)) {
            long version = source.getVersion();
            if (version != dataVersion) {
                // On the first look, -1 means nothing has been decoded yet, so the version is only
                // recorded and loading goes on.
                boolean first = dataVersion == -1;
                dataVersion = version;
                if (!first) {
                    synchronized (this) {
                        dataDirty = false;
                    }
                    // With dataChanged set, this null does not mean the end: it tells the loader
                    // that the decoded slides are stale.
                    dataChanged = true;
                    return null;
                }
            }
        }
        return source.getItem(loadIndex);
    }

    /**
     * Waits for the next decoded slide; null when the slideshow is over or paused.
     */
    synchronized SlideshowPage.Slide nextSlide() {
        // Waits only while active, while more slides are still expected and while none is ready.
        // pause clears active and notifies, so this wait then ends with null.
        while (active && needLoad && slides.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // checked again
            }
        }
        if (slides.isEmpty()) {
            return null;
        }
        SlideshowPage.Slide slide = slides.removeFirst();
        // pause restarts loading from nextIndex, so it follows the slide handed out, not
        // loadIndex.
        nextIndex = slide.index + 1;
        // The loader waits while three slides are ready.
        notifyAll();
        return slide;
    }

    /**
     * Gets the next slide on the thread pool and hands it to listener.
     */
    public Future nextSlide(FutureListener listener) {
        // Runs on the pool because nextSlide() may block in wait().
        return threadPool.submit(new SlideshowImageJob(this), listener);
    }

    public void resume() {
        synchronized (this) {
            active = true;
            needReset.set(true);
        }
        source.addContentListener(sourceListener);
        loaderTask = threadPool.submit(new SlideshowLoadJob(this));
    }

    public void pause() {
        synchronized (this) {
            active = false;
            // Wakes a nextSlide() that is waiting, so it returns null instead of blocking.
            notifyAll();
        }
        source.removeContentListener(sourceListener);
        if (loaderTask != null) {
            loaderTask.cancel();
            // Waits for the job to end, so it cannot add to slides after they are cleared below.
            loaderTask.waitDone();
            loaderTask = null;
        }
        synchronized (this) {
            // Decoded again after the slide last handed out when the page comes back.
            slides.clear();
            loadIndex = nextIndex;
            needLoad = true;
        }
    }
}
