package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reads off what the gallery's screen shows: the title and the text of the bars over the GL
 * surface, which album set the GL surface shows (the tab), and the albums in its rows on the
 * screen with the count of pictures their labels show. Taps it as a finger does, through the window.
 */
public final class ScreenReader {

    private ScreenReader() {
    }

    /** A button of the bars, shown with its image, a finger's size (48dp) each way. */
    public static void assertTappable(Activity activity, int id) {
        ImageView view = (ImageView) activity.findViewById(id);
        // 48dp in pixels: at density 1.5 that is 72.
        float finger = 48 * activity.getResources().getDisplayMetrics().density;
        assertTrue(activity.getResources().getResourceEntryName(id) + " " + view.getWidth() + "x"
                + view.getHeight(), view.isShown() && view.getDrawable() != null
                && view.getWidth() >= finger && view.getHeight() >= finger);
    }

    /** A finger's tap at the middle of the view, given to the window as touch does. */
    public static void tap(View view) {
        // A hold of 0: a plain tap.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    /**
     * A finger on the window at x, y of the view, held holdMs of device time (a second: a long
     * tap): the window's decor view takes it and hands it to the view on top at that place.
     */
    public static void touch(View view, float x, float y, long holdMs) {
        int[] at = new int[2];
        // The view's place in the window is added because the events go to the decor view, in
        // window coordinates.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(window, MotionEvent.ACTION_DOWN, down, down, at[0] + x, at[1] + y);
        if (holdMs > 0) {
            // Advances the main looper's clock, so a long-press callback posted at the down runs
            // while the finger is held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        // The up is at least 50 ms after the down, later when the hold moved the clock further.
        finger(window, MotionEvent.ACTION_UP, down, Math.max(down + 50, SystemClock.uptimeMillis()),
                at[0] + x, at[1] + y);
    }

    /** A finger on the window from x, y of the view to toX, toY of it, as a slide or drag. */
    public static void drag(View view, float x, float y, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(window, MotionEvent.ACTION_DOWN, down, down, at[0] + x, at[1] + y);
        // One move between down and up: times 0, 50 and 100 ms after the down.
        finger(window, MotionEvent.ACTION_MOVE, down, down + 50, at[0] + toX, at[1] + toY);
        finger(window, MotionEvent.ACTION_UP, down, down + 100, at[0] + toX, at[1] + toY);
    }

    /** One of a finger's events at x, y of the window, given to its decor view. */
    private static void finger(View window, int action, long down, long time, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    public static String describe(Activity activity, GLRootView root) {
        StringBuilder out = new StringBuilder();
        // Tests match these lines as text ("album: trip (3)"); a change of format breaks them.
        out.append("title: ").append(activity.getTitle()).append('\n');
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        if (!texts.isEmpty()) {
            out.append("bars: ").append(String.join(" | ", texts)).append('\n');
        }
        AlbumSetView view = shownAlbumSet(root);
        if (view == null) {
            out.append("tab: none (no album set on the screen)\n");
            return out.toString();
        }
        // Only NetAlbumSetView counts as the shared tab; any other album set is tab 1.
        boolean shared = view instanceof NetAlbumSetView;
        out.append("tab: ").append(shared ? "0 (shared albums)" : "1 (local albums)")
                .append('\n');
        BaseModel model = view.model;
        int shown = 0;
        if (model != null) {
            // Only the rows in sight, start inclusive, end exclusive; items not loaded yet (null,
            // or no media set) are skipped and not counted.
            for (int i = view.getVisibleStart(); i < view.getVisibleEnd(); i++) {
                BaseModel$AlbumSetItem item = model.getItem(i);
                if (item == null || item.mediaSet == null) {
                    continue;
                }
                out.append("album: ").append(item.getName())
                        .append(" (").append(item.mediaSet.getMediaItemCount()).append(")\n");
                shown++;
            }
        }
        // "albums shown: 2 of 5" when three albums are out of sight or not loaded yet.
        out.append("albums shown: ").append(shown).append(" of ")
                .append(model == null ? 0 : model.size()).append('\n');
        return out.toString();
    }

    /**
     * The open top menu's rows, given as row id, string id: each shows that string, neither empty
     * nor its resource's name, and is a finger's size (48dp) each way.
     */
    public static void assertMenuRows(Activity activity, int... rowsAndTexts) {
        Resources resources = activity.getResources();
        float finger = 48 * resources.getDisplayMetrics().density;
        // Ids come in pairs, row then string; an odd count throws at the last i + 1.
        for (int i = 0; i < rowsAndTexts.length; i += 2) {
            TextView row = (TextView) activity.findViewById(rowsAndTexts[i]);
            String text = resources.getString(rowsAndTexts[i + 1]);
            // The string's resource name with spaces, "menu_refresh" giving "menu refresh": a text
            // equal to it, in any case, fails.
            String name = resources.getResourceEntryName(rowsAndTexts[i + 1]).replace('_', ' ');
            assertTrue(resources.getResourceEntryName(rowsAndTexts[i]) + " '" + row.getText() + "' "
                    + row.getWidth() + "x" + row.getHeight(), row.isShown()
                    && text.trim().length() > 0 && !text.equalsIgnoreCase(name)
                    && text.contentEquals(row.getText())
                    && row.getWidth() >= finger && row.getHeight() >= finger);
        }
    }

    /**
     * The album-set view whose place in the content pane is the part scrolled into sight.
     */
    static AlbumSetView shownAlbumSet(GLRootView root) {
        GLView pane = root.getContentPane();
        if (pane == null) {
            return null;
        }
        // A pane that is itself an album set is taken whole.
        if (pane instanceof AlbumSetView) {
            return (AlbumSetView) pane;
        }
        // The child whose bounds hold the scroll offset, left inclusive, right exclusive: with
        // children at 0–480 and 480–960, a scroll of 480 picks the second.
        int left = pane.getScrollX();
        for (int i = 0; i < pane.getComponentCount(); i++) {
            GLView child = pane.getComponent(i);
            if (child instanceof AlbumSetView && child.getVisibility() == GLView.VISIBLE
                    && child.bounds().left <= left && left < child.bounds().right) {
                return (AlbumSetView) child;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped; the rest are kept trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
