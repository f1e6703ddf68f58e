package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.SizeClustering;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/**
 * An album's pictures grouped by the day they were taken (the album page and ClusterAlbumPage,
 * through the data layer's clusterings), and a video of an album played in MovieActivity, which
 * offers on reopening to resume where it was left (Bookmarker). The device is in China (UTC+8),
 * so a day in UTC is not the user's day.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterAndVideoTest {
    /**
     * UTC+8, so local 00:05 on 3 Feb is 16:05 on 2 Feb in UTC.
     */
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final long WAIT_MS = 15000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private TimeZone savedZone;
    private SafeBoxDriver user;

    @Before
    public void setZone() {
        // The default zone is saved here and restored after the test, so other tests in the same
        // run keep theirs.
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
    }

    @After
    public void tearDown() {
        // Null when the test failed before the driver was built.
        if (user != null) {
            user.end();
        }
        TimeZone.setDefault(savedZone);
    }

    /**
     * The main job: from the home page the user opens an album of pictures taken on three days;
     * the album page shows one title per day, newest first, each over that day's pictures.
     * Grouped by time from the album page's more menu, ClusterAlbumPage shows the same groups;
     * its menu's details, once closed with Close, leave a tap on a picture there to open it full
     * screen. Grouped by album, it shows one group.
     */
    @Test(timeout = 60000)
    public void anAlbumIsShownGroupedByDay() throws Exception {
        File pictures = temp.newFolder("pictures");
        File trip = new File(pictures, "trip");
        SafeBoxDriver.writePictures(trip, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        taken(trip, "a.jpg", 2024, 1, 16, 9, 0);
        taken(trip, "b.jpg", 2024, 1, 16, 20, 0);
        taken(trip, "c.jpg", 2024, 1, 15, 12, 0);
        taken(trip, "d.jpg", 2023, 12, 31, 12, 0);
        user = new SafeBoxDriver(pictures);
        // With titles, the album's slots run: 0 title, 1 a, 2 b, 3 title, 4 c, 5 title, 6 d.
        String expected = "2024-01-16: a.jpg b.jpg | 2024-01-15: c.jpg | 2023-12-31: d.jpg";

        AlbumPage album = openAlbum("trip");
        // The second supplier puts the grouping seen so far into the failure message.
        waitFor(() -> groups(album.dataAdapter.size(), album.dataAdapter::getItem)
                .equals(expected), () -> groups(album.dataAdapter.size(), album.dataAdapter::getItem));

        ClusterAlbumPage clusters = groupBy(album, R.string.group_by_time);
        waitFor(() -> groups(clusters.dataAdapter.size(), clusters.dataAdapter::get)
                .equals(expected), () -> groups(clusters.dataAdapter.size(), clusters.dataAdapter::get));
        pickDetails();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("details shown", details.isShowing());
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();        // Close
        user.pump(null);
        // Slot 4 is c.jpg, behind the titles at 0 and 3.
        user.tap(clusters.albumView, 4);                     // c.jpg, under its title
        waitFor(() -> user.top() instanceof PhotoPage, () -> "top: " + user.top());
        PhotoPage photo = (PhotoPage) user.top();
        waitFor(() -> photo.model.getCurrentMediaItem() != null, () -> "no picture shown");
        assertEquals("c.jpg", new File(photo.model.getCurrentMediaItem().getFilePath()).getName());

        // The first back leaves PhotoPage and the second leaves ClusterAlbumPage, so groupBy finds
        // the album on top.
        user.back();
        user.back();
        ClusterAlbumPage folders = groupBy(album, R.string.group_by_album);
        // Grouped by album, there is one group, titled with the folder's name.
        waitFor(() -> groups(folders.dataAdapter.size(), folders.dataAdapter::get)
                .equals("trip: a.jpg b.jpg c.jpg d.jpg"),
                () -> groups(folders.dataAdapter.size(), folders.dataAdapter::get));
    }

    /**
     * The clusterings' rules, on albums as the home page gives them: pictures of one day (from
     * just after midnight to just before the next) make one group; two pictures twenty minutes
     * apart across midnight make two (a local day, not a UTC one). Size clustering puts files in
     * bands by their lower bounds (100 KB = 102400 bytes, 1 MB = 1048576 bytes), largest first,
     * leaving out empty bands.
     */
    @Test(timeout = 60000)
    public void daysAreLocalDaysAndSizesFallInBands() throws Exception {
        File pictures = temp.newFolder("pictures");
        File oneDay = new File(pictures, "oneday");
        SafeBoxDriver.writePictures(oneDay, "early.jpg", "noon.jpg", "late.jpg");
        // Local 00:05 and 23:55 fall on 2 Feb and 3 Feb in UTC, yet must make one group.
        taken(oneDay, "early.jpg", 2024, 2, 3, 0, 5);
        taken(oneDay, "noon.jpg", 2024, 2, 3, 12, 0);
        taken(oneDay, "late.jpg", 2024, 2, 3, 23, 55);
        File midnight = new File(pictures, "midnight");
        SafeBoxDriver.writePictures(midnight, "before.jpg", "after.jpg");
        // Local 23:50 and 00:10 are 15:50 and 16:10 UTC on 3 Feb, one UTC day, yet must make two
        // groups.
        taken(midnight, "before.jpg", 2024, 2, 3, 23, 50);
        taken(midnight, "after.jpg", 2024, 2, 4, 0, 10);
        File sizes = new File(pictures, "sizes");
        SafeBoxDriver.writePictures(sizes, "small.jpg", "under.jpg", "at.jpg", "mega.jpg");
        // Files of 102399 bytes fall in the 0 band, together with small.jpg. 102400 bytes sits
        // exactly on the 100 KB bound and 1048576 on the 1 MB bound.
        pad(sizes, "under.jpg", 102399);
        pad(sizes, "at.jpg", 102400);
        pad(sizes, "mega.jpg", 1048576);
        user = new SafeBoxDriver(pictures);

        // Within a day the expected order is by name, not by time taken.
        assertEquals("2024-02-03: early.jpg late.jpg noon.jpg", timeGroups("oneday"));
        assertEquals("2024-02-04: after.jpg | 2024-02-03: before.jpg", timeGroups("midnight"));

        SizeClustering bySize = new SizeClustering(user.home);
        bySize.loadClusters(albumSet("sizes"));
        List<String> bands = new ArrayList<String>();
        for (int i = 0; i < bySize.getClusterCount(); i++) {
            bands.add(bySize.getSizeBucket(i) + ": " + bySize.getClusterItems(i).size());
        }
        assertEquals("[1048576: 1, 102400: 1, 0: 2]", bands.toString());
        // Cluster 1 is the 100 KB band, and it holds at.jpg alone.
        assertEquals("at.jpg", mediaItemName(bySize.getClusterItems(1).get(0)));
    }

    /**
     * The video job: a video in an album opens full screen from the album page, and a tap on it
     * starts MovieActivity, which plays it. Left at 1:05 of 3:00, it offers on reopening to go on
     * from there, and does.
     */
    @Test(timeout = 60000)
    public void aVideoResumesWhereItWasLeft() throws Exception {
        File pictures = temp.newFolder("pictures");
        File clips = new File(pictures, "clips");
        SafeBoxDriver.writePictures(clips, "beach.jpg", "clip.mp4");   // noise: the player is the host's
        taken(clips, "beach.jpg", 2024, 1, 10, 12, 0);                 // the clip is newer, first
        user = new SafeBoxDriver(pictures);
        AlbumPage album = openAlbum("clips");
        // Slot 1 is the clip, under the first title. The beach picture comes after the second
        // title.
        waitFor(() -> album.dataAdapter.getItem(1) != null, () -> "the album is empty");

        Intent play = playFromAlbum(album, 1);
        File clip = new File(play.getData().getPath());
        // The intent carries the clip file itself, inside its album folder.
        assertEquals("clips/clip.mp4", clip.getParentFile().getName() + "/" + clip.getName());
        assertTrue(clip.isFile());
        ActivityController<MovieActivity> movie = Robolectric.buildActivity(MovieActivity.class,
                play).setup();
        ShadowVideoView video = shadowOf(videoView(movie));
        assertEquals(play.getData().toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // 180000 ms is 3:00 and 65000 ms is 1:05.
        video.setDuration(180000);
        videoView(movie).seekTo(65000);                   // where the host's player has got to
        // The whole lifecycle is run down, so the position left at is kept for the next start.
        movie.pause().stop().destroy();

        movie = Robolectric.buildActivity(MovieActivity.class, playFromAlbum(album, 1)).setup();
        video = shadowOf(videoView(movie));
        // With a kept position, playback waits on the dialog.
        assertFalse("waits for the answer", videoView(movie).isPlaying());
        answerResumeDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(65000, videoView(movie).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        movie.pause().stop().destroy();
    }

    /**
     * Resume is offered only for a clip of at least two minutes, left past its first 30 seconds
     * and not within its last 30: each side of each limit. "Start over" plays from the start.
     */
    @Test(timeout = 30000)
    public void resumeIsOfferedOnlyPastTheStartAndBeforeTheEnd() {
        // The limits are position ≥ 30000, duration ≥ 120000, and position ≤ duration − 30000. So
        // 150000 of 180000 is offered and 150001 is not.
        int[][] left = {        // position, duration, offered (1) or not
                {29999, 180000, 0}, {30000, 180000, 1},
                {60000, 119999, 0}, {60000, 120000, 1},
                {150000, 180000, 1}, {150001, 180000, 0},
        };
        for (int i = 0; i < left.length; i++) {
            // Each row gets its own URI, so the position one row keeps cannot reach another.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/v" + i + ".mp4"))
                    .setClass(RuntimeEnvironment.getApplication(),
                            MovieActivity.class);
            ActivityController<MovieActivity> movie =
                    Robolectric.buildActivity(MovieActivity.class, intent).setup();
            assertEquals("a new clip plays at once", ShadowVideoView.START,
                    shadowOf(videoView(movie)).getCurrentVideoState());
            shadowOf(videoView(movie)).setDuration(left[i][1]);
            videoView(movie).seekTo(left[i][0]);
            movie.pause().stop().destroy();

            // The latest dialog before and after reopening is the same object only when no new
            // dialog was shown.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            movie = Robolectric.buildActivity(MovieActivity.class, intent).setup();
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            String what = left[i][0] + " of " + left[i][1];
            if (left[i][2] == 1) {
                assertNotSame(what, before, asked);
                assertFalse(what, videoView(movie).isPlaying());
                answerResumeDialog(DialogInterface.BUTTON_NEGATIVE);        // start over
            } else {
                assertSame(what, before, asked);
            }
            assertEquals(what, ShadowVideoView.START,
                    shadowOf(videoView(movie)).getCurrentVideoState());
            // Either way, the clip starts from 0.
            assertEquals(what, 0, videoView(movie).getCurrentPosition());
            movie.pause().stop().destroy();
        }
    }

    /**
     * At the end the screen closes; asked to stay (EXTRA_FINISH_ON_COMPLETION false), it stays
     * and shows its replay button, which plays the clip again.
     */
    @Test(timeout = 30000)
    public void theEndClosesTheScreenUnlessAskedToStay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/end.mp4"))
                .setClass(RuntimeEnvironment.getApplication(), MovieActivity.class);
        ActivityController<MovieActivity> movie =
                Robolectric.buildActivity(MovieActivity.class, intent).setup();
        // The completion listener is called directly. Without the extra, the screen finishes.
        shadowOf(videoView(movie)).getOnCompletionListener().onCompletion(null);
        assertTrue(movie.get().isFinishing());
        movie.pause().stop().destroy();

        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
        movie = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        VideoView video = videoView(movie);
        // With the clip not playing, isPlaying after the click shows that replay started it.
        video.pause();                                         // the clip has stopped at its end
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(movie.get().isFinishing());
        View replay = controller(movie).getChildAt(0);          // its play/pause/replay button
        assertTrue("the replay button shows", replay.isShown());
        replay.performClick();
        assertTrue(video.isPlaying());
        movie.pause().stop().destroy();
    }

    // ---- the program ----

    /** The home page's album of that name, as a tap on its row opens it. */
    private AlbumPage openAlbum(String name) {
        AlbumSetPage home = (AlbumSetPage) user.top();
        int[] index = {-1};
        user.pump(() -> (index[0] = SafeBoxDriver.albumIndex(home, name)) >= 0);
        assertTrue("no album " + name, index[0] >= 0);
        home.onItemClick(index[0]);
        waitFor(() -> user.top() instanceof AlbumPage, () -> "top: " + user.top());
        return (AlbumPage) user.top();
    }

    /** Edit, a tap on a picture, more, group by, and the choice of that label. */
    private ClusterAlbumPage groupBy(AlbumPage album, int choice) {
        waitFor(() -> user.top() == album, () -> "top: " + user.top());
        // Enters selection mode. Slot 1 is the first picture, since slot 0 is a title.
        user.home.findViewById(R.id.action_mode).performClick();
        user.tap(album.albumView, 1);
        // The more button, then group by.
        user.home.findViewById(R.id.button3).performClick();
        user.home.findViewById(R.id.group_button).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The choice is found by its label, so the order of the list does not matter.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(user.home.getString(choice)));
        waitFor(() -> user.top() instanceof ClusterAlbumPage, () -> "top: " + user.top());
        return (ClusterAlbumPage) user.top();
    }

    /** The options menu of the page on top, and its Details. */
    private void pickDetails() {
        user.home.openOptionsMenu();
        user.pump(null);
        Menu menu = shadowOf(user.home).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title text. Every item with that title is selected.
            if (menu.getItem(i).getTitle().toString().equals(user.home.getString(R.string.details))) {
                user.home.onOptionsItemSelected(menu.getItem(i));
            }
        }
        user.pump(null);
    }

    /** A tap on the slot's video opens it full screen; a tap there asks to play it. */
    private Intent playFromAlbum(AlbumPage album, int slot) {
        user.tap(album.albumView, slot);
        waitFor(() -> user.top() instanceof PhotoPage, () -> "top: " + user.top());
        PhotoPage photo = (PhotoPage) user.top();
        waitFor(() -> photo.model.getCurrentMediaItem() != null, () -> "nothing shown");
        float x = user.root.getWidth() / 2f;
        float y = user.root.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        user.root.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down makes a tap, not a long press.
        user.root.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // not a double tap
        // Null when nothing was started, which then fails on the next line.
        Intent started = shadowOf(user.home).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), started.getComponent().getClassName());
        // Leaves PhotoPage so the album is on top again for the next call.
        user.back();
        waitFor(() -> user.top() == album, () -> "top: " + user.top());
        return started;
    }

    private static void answerResumeDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoView videoView(ActivityController<MovieActivity> movie) {
        return movie.get().findViewById(R.id.surface_view);
    }

    private static MovieControllerOverlay controller(ActivityController<MovieActivity> movie) {
        ViewGroup root = movie.get().findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof MovieControllerOverlay) {
                return (MovieControllerOverlay) root.getChildAt(i);
            }
        }
        throw new AssertionError("no controls");
    }

    /** The album's set as the home page holds it. */
    private MediaSet albumSet(String name) {
        AlbumSetPage home = (AlbumSetPage) user.top();
        int[] index = {-1};
        user.pump(() -> (index[0] = SafeBoxDriver.albumIndex(home, name)) >= 0);
        return home.dataAdapters[home.currentTab].getMediaSet(index[0]);
    }

    /** The album's day groups, as its clusters hold them once built. */
    private String timeGroups(String name) {
        MediaSet set = albumSet(name);
        // Reloaded first, so the sub sets read below are built.
        set.reloadVersion(false, false, 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < set.getSubMediaSetCount(true); i++) {
            MediaSet day = set.getSubMediaSet(i, true);
            out.append(i == 0 ? "" : " | ").append(day.getName()).append(':');
            for (Object item : day.getMediaItems(0, day.getMediaItemCount())) {
                out.append(' ').append(mediaItemName(item));
            }
        }
        return out.toString();
    }

    /** A grid's slots as "title: picture picture | title: ...". */
    private static String groups(int size, IntFunction<MediaItem> slot) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            MediaItem item = slot.apply(i);
            if (item == null) {
                // A slot not loaded yet shows as " ?", so the string cannot equal the expected one
                // and waiting goes on.
                out.append(" ?");
            } else if (item.showTitle) {
                // A title starts each group, and groups are joined by " | ".
                out.append(i == 0 ? "" : " | ").append(item.getName()).append(':');
            } else {
                out.append(' ').append(mediaItemName(item));
            }
        }
        return out.toString();
    }

    private static String mediaItemName(Object item) {
        return new File(((MediaItem) item).getFilePath()).getName();
    }

    private void waitFor(BooleanSupplier done, Supplier<String> shown) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            // Fails after 15 s of real time, showing what was last seen. Each round moves device
            // time on 100 ms: 50 ms here and 50 ms in pump.
            assertTrue("never came: " + shown.get(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            user.pump(null);
        }
    }

    // ---- the pictures ----

    /** The file's date (its modification time, which the folder scan reads), local time. */
    private static void taken(File folder, String name, int year, int month, int day, int hour,
            int minute) {
        // Local time in ZONE, so 2024-01-16 09:00 is 01:00 that day in UTC.
        long time = LocalDateTime.of(year, month, day, hour, minute).atZone(ZONE).toInstant()
                .toEpochMilli();
        // setLastModified returns false when it fails, and a wrong date would move the file to
        // another group.
        assertTrue(new File(folder, name).setLastModified(time));
    }

    /** The file grown to exactly size bytes (past a JPEG's end, which decoders ignore). */
    private static void pad(File folder, String name, long size) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
            // Grows the file to size bytes, or cuts it down to that length.
            file.setLength(size);
        }
    }
}
