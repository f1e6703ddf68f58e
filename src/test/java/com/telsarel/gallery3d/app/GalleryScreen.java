package com.telsarel.gallery3d.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.host.GalleryStartTest;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.GLView;

import glstandin.GLStandIn;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The gallery started by its launcher on a folder of pictures (GalleryLauncher), driven as a user
 * does: frames drawn through the GL stand-in while the main looper's clock moves on, taps and
 * swipes given to the GL surface.
 */
final class GalleryScreen {
    private static final long FRAME_MS = 16;

    final ActivityController<? extends Activity> controller;
    final AbstractGalleryActivity activity;
    final GLRootView root;
    final GLStandIn gl = new GLStandIn();
    final int width;
    final int height;

    /**
     * The surface is sized to the display's full width and height, not to the GL view as laid out.
     */
    private GalleryScreen(ActivityController<? extends Activity> controller) {
        this.controller = controller;
        this.activity = (AbstractGalleryActivity) controller.get();
        this.root = GalleryLauncher.findGLRootView(activity.getWindow().getDecorView());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Created before it is sized; both happen before the first frame.
        root.onSurfaceCreated(gl, null);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        root.onSurfaceChanged(gl, width, height);
    }

    static GalleryScreen start(File pictures) throws Exception {
        return new GalleryScreen(GalleryLauncher.start(pictures));
    }

    /** count pictures (GalleryStartTest's), a minute apart, oldest first. */
    static void writePictures(File folder, int count) throws Exception {
        // This writes picture0.jpg to picture(count - 1).jpg, the names the loop below sets times
        // on.
        GalleryStartTest.writePictures(folder, count);
        for (int i = 0; i < count; i++) {
            // A fixed base plus i minutes makes picture i always newer than picture i - 1, however
            // fast they were written. The result of setLastModified is not checked.
            new File(folder, "picture" + i + ".jpg").setLastModified(1500000000000L + i * 60000L);
        }
    }

    ActivityState top() {
        return activity.getStateManager().getTopState();
    }

    /** Draws frames until the condition holds; fails after timeoutMs of real time. */
    void drawUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The frame comes first, so at least one is drawn even when the condition already
            // holds.
            frame();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // 5 ms of real time for work that runs off the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One frame: the main looper runs what is due in the next FRAME_MS, then the GL frame. */
    void frame() {
        frame(FRAME_MS);
    }

    void frame(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        root.onDrawFrame(gl);
    }

    /** Taps the album of that name on the home page; returns the album page it opens. */
    AlbumPage openAlbum(String name) {
        AlbumSetPage home = (AlbumSetPage) top();
        // A one-element array, as the lambda cannot assign a local.
        int[] row = {-1};
        drawUntil("album " + name + " on the home page", 20000, () -> {
            for (int i = 0; i < home.dataAdapters[1].size(); i++) {
                MediaSet set = home.dataAdapters[1].getMediaSet(i);
                if (set != null && name.equals(set.getName())) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The slot's rect is in the grid's content coordinates; the scroll position turns it into
        // the screen's.
        tap(home.views[1], home.views[1].getSlotRect(row[0]), home.views[1].getScrollPosition());
        drawUntil("the album page", 10000, () -> top() instanceof AlbumPage);
        AlbumPage album = (AlbumPage) top();
        int count = album.getMediaSet().getMediaItemCount();
        // Waits until the last picture has a slot, so every index from 0 to count - 1 can be
        // found.
        drawUntil("the album's grid", 20000, () -> slotOf(album, count - 1) >= 0);
        return album;
    }

    /** The grid slot of the album's picture at index (title slots skipped), or -1. */
    static int slotOf(AlbumPage album, int index) {
        // A null item ends the search with -1, even if later slots are loaded. Title slots are not
        // counted.
        for (int slot = 0, n = 0; slot < album.dataAdapter.size(); slot++) {
            MediaItem item = album.dataAdapter.getItem(slot);
            if (item == null) {
                return -1;
            }
            // n counts only pictures; the post-increment compares before counting this one.
            if (!item.showTitle && n++ == index) {
                return slot;
            }
        }
        return -1;
    }

    /** Taps the album's picture at index in the grid; returns the photo page it opens. */
    PhotoPage openPicture(AlbumPage album, int index) {
        int slot = slotOf(album, index);
        // Scrolled and drawn once, so the slot's rect and the scroll position are current for the
        // tap.
        album.albumView.scrollToIndex(slot);
        frame();
        tap(album.albumView, album.albumView.getSlotRect(slot),
                album.albumView.getScrollPosition());
        drawUntil("the photo page", 10000, () -> top() instanceof PhotoPage);
        return (PhotoPage) top();
    }

    /** A tap at the middle of rect, given in view's coordinates scrolled by scrollY. */
    void tap(GLView view, Rect rect, int scrollY) {
        press(view, rect, scrollY, 0);
    }

    /** As tap, the finger held holdMs of device time first (a second: a long tap). */
    void press(GLView view, Rect rect, int scrollY, long holdMs) {
        Rect bounds = new Rect();
        // false means the view is not on the screen, and bounds would mean nothing.
        if (!root.getContentPane().getBoundsOf(view, bounds)) {
            throw new AssertionError("not on the screen: " + view);
        }
        long t = SystemClock.uptimeMillis();
        float x = bounds.left + rect.centerX();
        float y = bounds.top + rect.centerY() - scrollY;
        touch(t, t, MotionEvent.ACTION_DOWN, x, y);
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        // Both events share the down time t, so they make one gesture. The up comes 50 ms after
        // the hold, for example 1050 ms for a one-second long tap.
        touch(t, t + 50 + holdMs, MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A quick swipe across the middle of the screen, dx pixels (negative: to the left). */
    void swipe(int dx) {
        float y = height / 2f;
        // The swipe starts 20 px in from the edge it leaves: the right edge for a swipe to the
        // left.
        float x0 = dx < 0 ? width - 20 : 20;
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 4; i++) {
            // Four moves 10 ms apart, each a quarter of dx. For dx -200 they fall at x0 - 50, -
            // 100, - 150 and - 200, and the up lands at 50 ms.
            touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + dx * i / 4f, y);
        }
        touch(t, t + 50, MotionEvent.ACTION_UP, x0 + dx, y);
        frame();
    }

    private void touch(long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.onTouchEvent(event);
        event.recycle();
    }

    void close() {
        controller.pause().stop().destroy();
        // Runs what the teardown posted, so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
