package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.util.Future;

import java.util.ArrayList;

/**
 * Shows the pictures of a set ("media-set-path") one after the other, every few seconds, from
 * "photo-index" on; "random-order" shuffles them and "repeat" starts over at the end. A touch ends
 * it. The result (RESULT_OK) names the picture last shown: "media-item-path" and "photo-index".
 */
public class SlideshowPage extends ActivityState {
    private static final String TAG = "SlideshowPage";

    public static final String KEY_SET_PATH = "media-set-path";
    public static final String KEY_ITEM_PATH = "media-item-path";
    public static final String KEY_PHOTO_INDEX = "photo-index";
    public static final String KEY_RANDOM_ORDER = "random-order";
    public static final String KEY_REPEAT = "repeat";

    private static final long SLIDESHOW_DELAY = 3000;
    private static final int MSG_LOAD_NEXT_BITMAP = 1;
    private static final int MSG_SHOW_PENDING_BITMAP = 2;

    /**
     * One decoded picture of the slideshow and its position in the set.
     */
    public static class Slide {
        public final MediaItem item;
        public final int index;
        public final Bitmap bitmap;

        public Slide(MediaItem item, int index, Bitmap bitmap) {
            this.item = item;
            this.index = index;
            this.bitmap = bitmap;
        }
    }

    SlideshowHandler handler;

    /**
     * The slide decoded and waiting to be shown (SlideLoadListener sets it).
     */
    volatile Slide pendingSlide = null;

    /**
     * Draws the slides; laid out by the page's root view.
     */
    com.telsarel.gallery3d.ui.SlideshowView slideView;

    private final GLView rootPane = new SlideshowView(this);
    private SlideshowDataAdapter model;
    private Future pendingFuture;
    private boolean isActive = false;
    private final Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        handler = new SlideshowHandler(this, galleryContext.getGLRoot());
        slideView = new com.telsarel.gallery3d.ui.SlideshowView();
        rootPane.addComponent(slideView);
        initializeData(data);
    }

    private void initializeData(Bundle data) {
        boolean random = data.getBoolean(KEY_RANDOM_ORDER, false);
        boolean repeat = data.getBoolean(KEY_REPEAT, false);
        String setPath = data.getString(KEY_SET_PATH);
        MediaSet mediaSet = galleryContext.getDataManager().getMediaSet(setPath);
        // A negative index counts as 0.
        int index = Math.max(0, data.getInt(KEY_PHOTO_INDEX, 0));
        SlideshowDataAdapter.SlideshowSource source = random
                ? new RandomSlideshowSource(mediaSet, repeat)
                : new MediaSetSlideshowSource(mediaSet, repeat);
        // In random order, loading starts at 0 of the shuffled source. The given index is still
        // reported until a slide is shown.
        model = new SlideshowDataAdapter(galleryContext, source, random ? 0 : index, repeat);
        // Set at once, so finishing before any slide appears still reports the start index.
        resultIntent.putExtra(KEY_PHOTO_INDEX, index);
        setStateResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Asks the adapter for the next slide; it comes back through SlideLoadListener.
     */
    void loadNextSlide() {
        // Only the latest request stays outstanding; an earlier one is cancelled.
        if (pendingFuture != null) {
            pendingFuture.cancel();
        }
        pendingFuture = model.nextSlide(new SlideLoadListener(this));
    }

    /**
     * Shows the slide that came in, and asks for the next one after a while; no slide left ends
     * the slideshow.
     */
    void showPendingSlide() {
        // The field is set from another thread, so it is read once and cleared. Null means the
        // adapter had no slide.
        Slide slide = pendingSlide;
        pendingSlide = null;
        if (slide == null) {
            // Only a resumed page finishes. After pause the adapter returns null, and that null
            // must not end the page.
            if (isActive) {
                galleryContext.getStateManager().finishState(this);
            }
            return;
        }
        // A negative rotation counts as 0.
        slideView.next(slide.bitmap, Math.max(0, slide.item.getRotation()));
        resultIntent.putExtra(KEY_ITEM_PATH, slide.item.getPath().toString());
        resultIntent.putExtra(KEY_PHOTO_INDEX, slide.index);
        setStateResult(Activity.RESULT_OK, resultIntent);
        // The next slide is asked for 3000 ms after this one appears, so any wait for decoding
        // adds to the interval.
        handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT_BITMAP, SLIDESHOW_DELAY);
    }

    /**
     * A touch ends the slideshow.
     */
    void onTouchUp() {
        if (isActive) {
            galleryContext.getStateManager().finishState(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        ((Activity) galleryContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentPane(rootPane);
        model.resume();
        // A slide that came in while paused is shown now rather than asked for again.
        if (pendingSlide != null) {
            showPendingSlide();
        } else {
            loadNextSlide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        ((Activity) galleryContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The model is paused first, which ends a blocked nextSlide() so the cancelled request can
        // finish.
        model.pause();
        if (pendingFuture != null) {
            pendingFuture.cancel();
            pendingFuture = null;
        }
        // Drops queued loads and shows, so none runs on a paused page.
        handler.removeMessages(MSG_LOAD_NEXT_BITMAP);
        handler.removeMessages(MSG_SHOW_PENDING_BITMAP);
        slideView.release();
    }

    /**
     * The item at index of the set, counting the set's own items first and then its subsets'
     * in order; null past the end.
     */
    static MediaItem findMediaItem(MediaSet mediaSet, int index) {
        int own = mediaSet.getMediaItemCount();
        if (index < own) {
            ArrayList list = mediaSet.getMediaItems(index, 1);
            // An empty list, when the set shrank since it was counted, gives null.
            return list.isEmpty() ? null : (MediaItem) list.get(0);
        }
        index -= own;
        for (int i = 0, n = mediaSet.getSubMediaSetCount(false); i < n; ++i) {
            MediaSet subset = mediaSet.getSubMediaSet(i, false);
            // Counts the subset's items with its own subsets, in the same order the recursion
            // walks. Example: 3 own items and subsets of 5 and 4; index 9 becomes 6, skips the
            // first subset and lands at 1 in the second.
            int count = subset.getTotalMediaItemCount();
            if (index < count) {
                return findMediaItem(subset, index);
            }
            index -= count;
        }
        return null;
    }
}
