package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.ui.GLRootView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * For tests outside this package: on the home page of the program started from its launcher, an
 * album opened as a tap on its row does, and pictures of it picked by taps on the GL grid (a long
 * tap for the first, which starts the selection), so the tools bar acts on them.
 */
public final class AlbumPicks {
    /**
     * Wall-clock limit for one pump call. When done never holds, pump returns quietly after 15 s
     * and the caller's next step fails instead.
     */
    private static final long WAIT_MS = 15000;

    private final Activity home;
    private final GLRootView root;

    /** The program started on the pictures; waits for its home page. */
    public AlbumPicks(Activity home) throws InterruptedException {
        this.home = home;
        root = GalleryLauncher.findGLRootView(home.getWindow().getDecorView());
        GalleryLauncher.drawUntilStable(home, root);
    }

    /** Opens the home page's album of that name and picks the pictures of these file names. */
    public void pick(String albumName, String... names) {
        AlbumSetPage set = (AlbumSetPage) top();
        // A one-element array, so the lambda can keep the index it found.
        int[] index = {-1};
        pump(() -> (index[0] = albumIndex(set, albumName)) >= 0);
        set.onItemClick(index[0]);
        AlbumPage album = (AlbumPage) top();
        // The album loads its items after the page opens, so this waits until every name has a
        // slot.
        pump(() -> Arrays.stream(names).allMatch(name -> slotOf(album, name) >= 0));
        // The grid flies in for 500 ms.
        for (int i = 0; i < 12; i++) {
            // 12 frames of 50 ms make 600 ms of device time, past the fly-in, so the slot rects
            // read below are final.
            pump(null);
        }
        for (int i = 0; i < names.length; i++) {
            // Only the first tap is long, since it starts the selection; later short taps add to
            // it.
            tap(album, slotOf(album, names[i]), i == 0);
        }
        assertEquals(names.length, album.selectionManager.getSelectedCount());
    }

    /**
     * Draws frames 50 ms of device time apart (the grid's animations run on it) until done holds
     * (or once, for null).
     */
    public void pump(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            // Moves device time on 50 ms, so animations and posted tasks run before the frame is
            // drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.onDrawFrame(null);
            // With null done, this returns after one frame. On timeout it returns without failing.
            if (done == null || done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                // Real time, so background loaders can make progress between frames.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private ActivityState top() {
        return ((GalleryActivity) home).getStateManager().getTopState();
    }

    private void tap(AlbumPage album, int slot, boolean longTap) {
        Rect at = new Rect();
        // Slot rects are in the album view's own coordinates. Adding its offset in the pane and
        // taking off the scroll gives root coordinates.
        root.getContentPane().getBoundsOf(album.albumView, at);
        Rect rect = album.albumView.getSlotRect(slot);
        float x = at.left + rect.centerX();
        float y = at.top + rect.centerY() - album.albumView.getScrollPosition();
        long down = SystemClock.uptimeMillis();
        root.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms of device time is held for a long tap, 50 ms for a short one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longTap ? 1000 : 50));
        root.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        pump(null);
    }

    private static int albumIndex(AlbumSetPage page, String name) {
        // Only the current tab's albums are searched. Unloaded (null) entries are skipped, and -1
        // keeps a pump waiting.
        BaseAlbumSetDataAdapter adapter = page.dataAdapters[page.currentTab];
        for (int i = 0; i < adapter.size(); i++) {
            MediaSet set = adapter.getMediaSet(i);
            if (set != null && name.equals(set.getName())) {
                return i;
            }
        }
        return -1;
    }

    private static int slotOf(AlbumPage album, String name) {
        for (int i = 0; i < album.dataAdapter.size(); i++) {
            MediaItem item = album.dataAdapter.getItem(i);
            // Title slots head a day's group and are skipped. Matching is by file name alone, and
            // the first match wins.
            if (item != null && !item.showTitle && name.equals(new File(item.getFilePath()).getName())) {
                return i;
            }
        }
        return -1;
    }
}
