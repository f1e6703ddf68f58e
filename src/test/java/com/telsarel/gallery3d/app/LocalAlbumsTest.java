package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.host.GalleryStartTest;
import com.telsarel.gallery3d.ui.AlbumSetView;
import com.telsarel.gallery3d.ui.ColorTexture;
import com.telsarel.gallery3d.ui.ContentDialog;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.ScreenReader;
import com.telsarel.gallery3d.ui.settings.SettingActivity;
import com.telsarel.support.widget.TolaToolsBar;

import glstandin.GLStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The local albums and their folder tools, driven as the user does: the program starts from its
 * launcher on two folders of pictures, the home page (AlbumSetPage, local tab) lists them, a tap
 * opens an album (AlbumPage), long taps select, and the tools bar, the more menu and the dialogs
 * move, delete, hide and merge. The bars' texts take their real widths (NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalAlbumsTest {
    // Frames are drawn 50 ms of device time apart; a wait gives up after WAIT_MS of real time,
    // and once its condition holds, draws SETTLE_FRAMES more (the grid's fly-in takes 500 ms).
    private static final int FRAME_MS = 50;
    private static final long WAIT_MS = 20000;
    /**
     * 12 frames of 50 ms is 600 ms of device time, longer than the 500 ms fly-in.
     */
    private static final int SETTLE_FRAMES = 12;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final GLStandIn gl = new GLStandIn();
    private ActivityController<? extends Activity> app;
    private Activity activity;
    private GLRootView root;

    @After
    public void tearDown() {
        // end() clears app, so a test that already ended the program is not ended twice.
        if (app != null) {
            end();
        }
    }

    /**
     * The main job: open an album from the home page and see its pictures; move one of them to
     * the other album, and both counts change on the home page.
     */
    @Test(timeout = 60000)
    public void openAlbumAndMoveAPictureToTheOtherAlbum() throws Exception {
        File storage = start("trip", 3, "family", 2);
        waitFor("the home page lists both albums",
                () -> screen().contains("album: trip (3)") && screen().contains("album: family (2)"));
        ScreenReader.assertTappable(activity, R.id.pop_camera_btn);
        assertFalse("an upload button on the home page", activity.findViewById(R.id.pop_upload_btn).isShown());
        tap(R.id.pop_camera_btn);
        assertEquals("android.media.action.STILL_IMAGE_CAMERA",
                shadowOf(activity).getNextStartedActivity().getAction());

        tapAlbum("trip", false);
        assertEquals("trip", waitForPage(AlbumPage.class).getMediaSet().getName());
        assertEquals("the bar names the album", "trip", barText());
        activity.onBackPressed();
        waitForPage(AlbumSetPage.class);
        tapAlbum("family", false);
        AlbumPage album = waitForPage(AlbumPage.class);
        waitFor("the album shows its two pictures", () -> pictures(album).size() == 2);
        ScreenReader.assertTappable(activity, R.id.action_mode);      // edit
        assertEquals("[family/family0.jpg, family/family1.jpg]", pictures(album).toString());
        for (int n = 0; n < 2; n++) {
            tapPicture(album, n, false);
            waitForPage(PhotoPage.class);
            activity.onBackPressed();
            waitForPage(AlbumPage.class);
        }

        tap(R.id.action_mode);          // edit
        assertTrue(album.selectionManager.inSelectionMode());
        View toggle = activity.findViewById(R.id.expand_mode);
        View row = (View) toggle.getParent();
        // The toggle's visible width, cut at the row's right padding, must equal its whole width,
        // so no part of it is clipped.
        assertEquals("what shows of the select-all toggle", toggle.getWidth(), Math.min(toggle.getRight(),
                row.getWidth() - row.getPaddingRight()) - toggle.getLeft());
        tap(R.id.expand_mode);          // select all
        assertEquals(2, album.selectionManager.getSelectedCount());
        // In selection mode a tap on a selected picture deselects it: 2 selected become 1.
        tapPicture(album, 1, false);
        assertEquals(1, album.selectionManager.getSelectedCount());
        click(R.id.button3);            // more
        click(R.id.move_button);
        ListView targets = (ListView) shownDialog().findViewById(R.id.moto_list_view);
        // The list offers every album but the one the picture is in.
        assertEquals("the other album is the only target", 1, targets.getCount());
        targets.performItemClick(null, 0, 0);
        waitFor("the album shows one picture left", () -> pictures(album).size() == 1);
        assertEquals("the bar names the album out of selection", "family", barText());

        activity.onBackPressed();
        waitForPage(AlbumSetPage.class);
        // trip gains the moved picture (3 + 1) and family loses it (2 - 1).
        waitFor("the home page shows the new counts",
                () -> screen().contains("album: trip (4)") && screen().contains("album: family (1)"));
        // The counts are checked on disk as well as on the screen.
        assertEquals(4, new File(storage, "trip").list().length);
        assertEquals(1, new File(storage, "family").list().length);
    }

    /**
     * The name rule of the merge dialog (CreateFolderClickListener): an empty name, a character
     * outside letters, digits, CJK, '-' and '_' (including those between 'Z' and 'a'), and a name
     * of more than 50 bytes are refused with their message and the dialog stays open; a good name
     * merges the two albums into one of that name, and cancel merge parts them again.
     */
    @Test(timeout = 60000)
    public void mergeDialogRefusesBadFolderNames() throws Exception {
        start("trip", 3, "family", 2);
        waitFor("the home page lists both albums", () -> screen().contains("album: family (2)"));
        tapAlbum("trip", true);
        tapAlbum("family", false);
        click(R.id.button2);            // merge
        Dialog dialog = shownDialog();

        // The last name is 17 CJK characters of 3 UTF-8 bytes each: 51 bytes, one more than 50.
        String[][] refused = {
                {"", activity.getString(R.string.input_empty)},
                {"a/b", activity.getString(R.string.input_folder_name_rule_error)},
                {"a[b", activity.getString(R.string.input_folder_name_rule_error)},
                {"a`b", activity.getString(R.string.input_folder_name_rule_error)},
                {"假期假期假期假期假期假期假期假期假", activity.getString(R.string.input_folder_name_long)},   // 17 x 3 bytes
        };
        for (String[] name : refused) {
            typeAndConfirm(dialog, name[0]);
            assertEquals(name[0], name[1], ShadowToast.getTextOfLatestToast());
            assertTrue(name[0], dialog.isShowing());
        }
        // This name is 2 x 3 + 7 = 13 bytes and uses only the allowed characters.
        typeAndConfirm(dialog, "假期-2024_a");
        assertFalse(dialog.isShowing());
        waitFor("one album holds the pictures of both",
                () -> screen().contains("album: 假期-2024_a (5)") && screen().contains("albums shown: 1 of 1"));

        // Cancel merge: the two albums are back, and the merged one stays gone.
        tapAlbum("假期-2024_a", true);
        // The tag shows that button2 offers cancel merge for a merged album before it is clicked.
        assertEquals(TolaToolsBar.cancelMergeTag, activity.findViewById(R.id.button2).getTag());
        click(R.id.button2);
        waitFor("both albums are back", () -> screen().contains("album: trip (3)")
                && screen().contains("album: family (2)") && screen().contains("albums shown: 2 of 2"));
    }

    /**
     * Moving a picture into an album that holds a file of the same name: the move dialog asks
     * first (ContentDialog); once confirmed, the file lands beside the other under a new name and
     * neither is overwritten.
     */
    @Test(timeout = 60000)
    public void movingOntoAnExistingNameKeepsBothFiles() throws Exception {
        File pictures = pictures("trip", 1, "family", 1);
        // Both pictures are given the same name, so the move meets a file of that name.
        new File(pictures, "trip/trip0.jpg").renameTo(new File(pictures, "trip/same.jpg"));
        new File(pictures, "family/family0.jpg").renameTo(new File(pictures, "family/same.jpg"));
        File storage = launch(pictures);
        File tripPicture = new File(storage, "trip/same.jpg");
        File familyPicture = new File(storage, "family/same.jpg");
        // The bytes are read before the move, so each file can be compared afterwards.
        byte[] tripBytes = Files.readAllBytes(tripPicture.toPath());
        byte[] familyBytes = Files.readAllBytes(familyPicture.toPath());
        waitFor("the home page lists both albums", () -> screen().contains("album: family (1)"));

        tapAlbum("family", false);
        AlbumPage album = waitForPage(AlbumPage.class);
        waitFor("the album shows its picture", () -> pictures(album).size() == 1);
        tapPicture(album, 0, true);
        click(R.id.button3);            // more
        click(R.id.move_button);
        ListView targets = (ListView) shownDialog().findViewById(R.id.moto_list_view);
        targets.performItemClick(null, 0, 0);
        // Two frames let the confirm dialog come up over the move dialog; shownDialog returns the
        // latest one.
        frames(2);
        Dialog ask = shownDialog();
        assertTrue(ask.getClass().getName(), ask instanceof ContentDialog);
        ask.findViewById(R.id.cover_confirm_btn).performClick();
        waitFor("the album is empty", () -> pictures(album).isEmpty());

        assertFalse(familyPicture.exists());
        assertArrayEquals(tripBytes, Files.readAllBytes(tripPicture.toPath()));
        File[] moved = new File(storage, "trip").listFiles(
                (dir, name) -> name.matches("[0-9]+same\\.jpg"));
        assertEquals(1, moved.length);
        assertArrayEquals(familyBytes, Files.readAllBytes(moved[0].toPath()));
        activity.onBackPressed();
        waitFor("the home page counts both pictures in trip",
                () -> screen().contains("album: trip (2)"));
    }

    /**
     * Delete on the album page removes the selected pictures' files, and the album, once empty,
     * leaves the home page; delete on the home page (ActionExecutor) removes a whole album.
     */
    @Test(timeout = 60000)
    public void deleteRemovesFilesAndEmptyAlbums() throws Exception {
        File storage = start("trip", 3, "family", 2);
        waitFor("the home page lists both albums", () -> screen().contains("album: family (2)"));

        tapAlbum("family", false);
        AlbumPage album = waitForPage(AlbumPage.class);
        waitFor("the album shows its pictures", () -> pictures(album).size() == 2);
        tapPicture(album, 0, true);
        tapPicture(album, 1, false);
        assertEquals(2, album.selectionManager.getSelectedCount());
        click(R.id.button0);            // delete
        shownDialog().findViewById(R.id.sure).performClick();
        waitFor("the album is empty", () -> pictures(album).isEmpty());
        // File.list() returns null for a folder that is gone, so this also requires the emptied
        // folder to remain.
        assertEquals(0, new File(storage, "family").list().length);
        activity.onBackPressed();
        waitForPage(AlbumSetPage.class);
        waitFor("only trip is left", () -> screen().contains("albums shown: 1 of 1")
                && screen().contains("album: trip (3)"));

        tapAlbum("trip", true);
        click(R.id.button0);            // delete
        shownDialog().findViewById(R.id.sure).performClick();
        waitFor("no album is left", () -> screen().contains("albums shown: 0 of 0"));
        // As above, trip's folder must still exist, now empty.
        assertEquals(0, new File(storage, "trip").list().length);
    }

    /**
     * Hide takes an album off the home page (its files stay); rename (RenameDialog, same name rule
     * as a new folder) shows the new name at once. Show hidden, turned on in the settings, brings
     * the hidden album back on return. All are stored: started again, the program lists the hidden
     * album, offering unhide, and the renamed one under its new name.
     */
    @Test(timeout = 60000)
    public void hiddenAndRenamedAlbumsAreKeptAcrossARestart() throws Exception {
        File storage = start("trip", 3, "family", 2);
        waitFor("the home page lists both albums", () -> screen().contains("album: family (2)"));
        tapAlbum("family", true);
        // Checked before the click, so button1 is known to be hide for this album.
        assertEquals(TolaToolsBar.hideTag, activity.findViewById(R.id.button1).getTag());
        click(R.id.button1);            // hide
        waitFor("family is off the home page", () -> screen().contains("albums shown: 1 of 1"));
        // Hiding leaves both files in the folder.
        assertEquals(2, new File(storage, "family").list().length);

        tapAlbum("trip", true);
        click(R.id.button3);            // more
        click(R.id.edit_button);        // rename
        Dialog dialog = shownDialog();
        typeAndConfirm(dialog, "a/b");
        assertEquals(activity.getString(R.string.input_folder_name_rule_error), ShadowToast.getTextOfLatestToast());
        typeAndConfirm(dialog, "summer");
        assertFalse(dialog.isShowing());
        waitFor("trip shows its new name", () -> screen().contains("album: summer (3)"));

        // Settings: show hidden on, back: family is listed again at once.
        tap(R.id.popmenu_btn);
        assertTrue(activity.findViewById(R.id.popmenu_frame).isShown());
        ScreenReader.assertMenuRows(activity, R.id.menu_item_safebox, R.string.menu_safebox,
                R.id.menu_item_tola_dilivery, R.string.menu_transfer,
                R.id.menu_item_patch_progressing, R.string.menu_select_several,
                R.id.menu_item_setting, R.string.menu_settings);
        tap(R.id.menu_item_setting);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery is paused while SettingActivity runs, then given its result and resumed, as
        // when one activity covers another.
        app.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent)
                .setup().get();
        View toggle = settings.findViewById(R.id.setting_main_item_show_hidden);
        long t = SystemClock.uptimeMillis();
        // A down at x 5 and an up at x 30, 80 ms later, are sent straight to the toggle, not
        // through the window.
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 30, 5, 0));
        settings.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        app.resume();
        waitFor("family is back", () -> screen().contains("album: family (2)"));

        // The second run gets an empty folder of pictures, so both albums it lists must come from
        // what the first run left on the device.
        restart();
        waitFor("family is back and trip keeps its new name",
                () -> screen().contains("album: family (2)") && screen().contains("album: summer (3)"));
        tapAlbum("family", true);
        // cancelHideTag shows that family is still stored as hidden, though listed.
        assertEquals(TolaToolsBar.cancelHideTag, activity.findViewById(R.id.button1).getTag());
    }

    /**
     * A folder that comes to the storage while the home page is shown is listed, without leaving
     * the program, once the media scanner says it has finished (MediaScannerReceiver), or once
     * the action bar's refresh button is tapped.
     */
    @Test(timeout = 60000)
    public void newFoldersAreListedAfterAMediaScanOrARefresh() throws Exception {
        File storage = start("beach", 3, "family", 2);
        waitFor("the home page lists both albums", () -> screen().contains("album: family (2)"));

        GalleryStartTest.writePictures(new File(storage, "work"), 4);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(storage)));
        frames(1);
        // The toast must already be up after one frame.
        assertEquals(activity.getString(R.string.complete_scan_sdcard), ShadowToast.getTextOfLatestToast());
        waitFor("the new folder is listed", () -> screen().contains("album: work (4)"));

        GalleryStartTest.writePictures(new File(storage, "notes"), 1);
        tap(R.id.album_page_expand_mode);       // refresh
        waitFor("the local tab lists the other new folder", () -> screen().contains("tab: 1")
                && screen().contains("album: notes (1)"));
    }

    /**
     * An empty home page shows the create slot; a tap on it opens the new-folder dialog
     * (CreateFolderDialog, same name rule as a merge), whose folder joins the list.
     */
    @Test(timeout = 60000)
    public void theCreateSlotMakesANewFolder() throws Exception {
        File storage = start();
        waitFor("the home page is empty", () -> screen().contains("albums shown: 0 of 0"));
        AlbumSetPage home = (AlbumSetPage) top();
        Rect slot = home.views[1].getSlotRect(0);
        // Slot rects are in the list's own coordinates; only the list's top is added, as tapAlbum
        // does.
        touch(slot.centerX(), slot.centerY() + home.views[1].bounds().top, false);
        Dialog dialog = shownDialog();
        typeAndConfirm(dialog, "a/b");
        assertEquals(activity.getString(R.string.input_folder_name_rule_error), ShadowToast.getTextOfLatestToast());
        typeAndConfirm(dialog, "trips");
        assertFalse(dialog.isShowing());
        waitFor("the new folder is listed", () -> screen().contains("album: trips (0)"));
        // The new folder is made under tola/ in the device storage.
        assertTrue(new File(storage, "tola/trips").isDirectory());

        // The new, empty folder opens its own page.
        tapAlbum("trips", false);
        AlbumPage album = waitForPage(AlbumPage.class);
        assertEquals("trips", album.getMediaSet().getName());
        assertTrue(pictures(album).isEmpty());
    }

    /**
     * More albums than one screen holds: dragged up by a screen, the list shows the rows that
     * came into view each with its cover picture, not the loading colour.
     */
    @Test(timeout = 60000)
    public void rowsScrolledIntoViewShowTheirCovers() throws Exception {
        // Twelve albums, albuma to albuml, one picture each, as name, count pairs.
        Object[] folders = new Object[24];
        for (int i = 0; i < 12; i++) {
            folders[2 * i] = "album" + (char) ('a' + i);
            folders[2 * i + 1] = 1;
        }
        start(folders);
        waitFor("the home page lists the albums", () -> screen().contains(" of 12"));
        AlbumSetView list = ((AlbumSetPage) top()).views[1];
        int first = list.getVisibleStart();
        // The list must not fit on one screen, or nothing would come into view.
        assertTrue(screen(), list.getVisibleEnd() < 12);
        Rect bounds = list.bounds();
        int x = root.getWidth() / 2;
        // The drag runs from 10 px above the list's bottom to 10 px below its top, about a
        // screen's height.
        ScreenReader.drag(root, x, bounds.bottom - 10, x, bounds.top + 10);
        waitFor("rows came into view", () -> list.getVisibleStart() > first);
        waitFor("each row on the screen shows its cover, not the loading colour",
                () -> rowsOnTheLoadingColour(list).isEmpty());
    }

    /**
     * The home page's more menu says what its rows do; its details of an album show the album's
     * name, folder and count of pictures, each under its label.
     */
    @Test(timeout = 60000)
    public void albumDetailsShowNameFolderAndCount() throws Exception {
        start("trip", 3, "family", 2);
        waitFor("the home page lists both albums", () -> screen().contains("album: family (2)"));
        tapAlbum("trip", true);
        click(R.id.button3);            // more
        assertTrue(screen(), screen().contains("Rename | Details"));
        click(R.id.share_button);       // details
        ListView rows = (ListView) shownDialog().findViewById(R.id.details_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((String) rows.getItemAtPosition(i));
        }
        // Row 1 is the album's folder; only its end is checked.
        assertTrue(shown.toString(), shown.get(1).endsWith("/trip"));
        assertEquals("[Title : trip, Pictures and videos : 3]",
                Arrays.asList(shown.get(0), shown.get(2)).toString());
    }

    // ---- driving the program ----

    /**
     * Starts the program on folders of pictures (name, count, name, count...) and draws its first
     * frames. Returns the device storage the folders are in.
     */
    private File start(Object... folders) throws Exception {
        return launch(pictures(folders));
    }

    /**
     * A folder holding folders of pictures (name, count, name, count...), each picture named
     * after its folder: trip0.jpg, trip1.jpg...
     */
    private File pictures(Object... folders) throws Exception {
        File pictures = temp.newFolder("pictures");
        // The arguments are name, count pairs; an odd count of them throws, and a count that is
        // not an Integer fails the cast.
        for (int i = 0; i < folders.length; i += 2) {
            File folder = new File(pictures, (String) folders[i]);
            int count = (Integer) folders[i + 1];
            GalleryStartTest.writePictures(folder, count);
            // The files writePictures makes are taken to be picture0.jpg, picture1.jpg...;
            // renameTo returns false rather than throwing when it fails.
            for (int n = 0; n < count; n++) {
                new File(folder, "picture" + n + ".jpg")
                        .renameTo(new File(folder, folder.getName() + n + ".jpg"));
            }
        }
        return pictures;
    }

    /** Closes the program and starts it again on the same device. */
    private void restart() throws Exception {
        end();
        launch(temp.newFolder());
    }

    private void end() {
        app.pause().stop().destroy();
        // Runs what the destroy posted before app is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        app = null;
    }

    /** Starts the program on the pictures; returns the device storage they are in. */
    private File launch(File pictures) throws Exception {
        app = GalleryLauncher.start(pictures);
        activity = app.get();
        root = GalleryLauncher.findGLRootView(activity.getWindow().getDecorView());
        root.onSurfaceCreated(gl, null);
        root.onSurfaceChanged(gl, root.getWidth(), root.getHeight());
        frames(2);
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Moves the device clock one frame on, runs what is due on the main thread, gives the
     * background loaders a moment and draws a frame.
     */
    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            root.onDrawFrame(gl);
            // Real time for the background loaders; the device clock does not move during the
            // sleep.
            Thread.sleep(10);
        }
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        // The condition is checked before any frame, so one that already holds draws only the
        // settle frames.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never: " + what + "\n" + screen());
            }
            frames(1);
        }
        frames(SETTLE_FRAMES);
    }

    private <T extends ActivityState> T waitForPage(Class<T> klass) throws InterruptedException {
        waitFor(klass.getSimpleName() + " on top", () -> klass.isInstance(top()));
        // top() is read again after the wait; it is the page the condition saw.
        return klass.cast(top());
    }

    private ActivityState top() {
        return ((GalleryActivity) activity).getStateManager().getTopState();
    }

    private String screen() {
        return ScreenReader.describe(activity, root);
    }

    /** The home page's album of that name, tapped or long tapped where the list shows it. */
    private void tapAlbum(String name, boolean longTap) throws InterruptedException {
        AlbumSetPage home = (AlbumSetPage) top();
        // The adapter and the list view are both taken at index 1, so album i is slot i.
        BaseAlbumSetDataAdapter albums = home.dataAdapters[1];
        for (int i = 0; i < albums.getSize(); i++) {
            if (name.equals(albums.getMediaSet(i).getName())) {
                Rect slot = home.views[1].getSlotRect(i);
                touch(slot.centerX(), slot.centerY() + home.views[1].bounds().top, longTap);
                return;
            }
        }
        throw new AssertionError("no album " + name + "\n" + screen());
    }

    /** The album page's n-th picture (title slots skipped), tapped or long tapped. */
    private void tapPicture(AlbumPage album, int n, boolean longTap) throws InterruptedException {
        for (int slot = 0, seen = 0; slot < album.dataAdapter.size(); slot++) {
            MediaItem item = album.dataAdapter.getItem(slot);
            // Thanks to &&, seen counts only picture slots; null items and title slots never reach
            // the increment.
            if (item != null && !item.showTitle && seen++ == n) {
                Rect rect = album.albumView.getSlotRect(slot);
                Rect bounds = album.albumView.bounds();
                touch(bounds.left + rect.centerX(), bounds.top + rect.centerY(), longTap);
                return;
            }
        }
        throw new AssertionError("no picture " + n);
    }

    private void touch(float x, float y, boolean longTap) throws InterruptedException {
        // A 1000 ms hold is a long tap; 50 ms is a plain tap.
        ScreenReader.touch(root, x, y, longTap ? 1000 : 50);
        frames(2);
    }

    /** The pictures the album page's grid holds, as folder/file. */
    private static List<String> pictures(AlbumPage album) {
        List<String> files = new ArrayList<String>();
        for (int slot = 0; slot < album.dataAdapter.size(); slot++) {
            MediaItem item = album.dataAdapter.getItem(slot);
            if (item != null && !item.showTitle) {
                File file = new File(item.getFilePath());
                files.add(file.getParentFile().getName() + "/" + file.getName());
            }
        }
        return files;
    }

    /**
     * The rows on the screen whose cover still draws the loading colour (or that show no cover
     * yet), read off the list's rows (AlbumSetView.slots) and their covers' textures.
     */
    private static List<Integer> rowsOnTheLoadingColour(AlbumSetView list) {
        List<Integer> waiting = new ArrayList<Integer>();
        try {
            Map<?, ?> rows = (Map<?, ?>) field(list, "slots");
            for (int i = list.getVisibleStart(); i < list.getVisibleEnd(); i++) {
                // A row with no slot object yet counts as still waiting.
                Object[] items = rows.get(i) == null ? null : (Object[]) field(rows.get(i), "items");
                // Only the first item of a row is checked, and its class is matched by simple
                // name.
                if (items == null || !items[0].getClass().getSimpleName().equals("AlbumSetSlotItem")
                        || field(items[0], "texture") instanceof ColorTexture) {
                    waiting.add(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return waiting;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared in the object's own class, not in its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The text the album page's action bar shows. */
    private String barText() {
        return ((TextView) activity.findViewById(R.id.selection_menu)).getText().toString();
    }

    /** A view of the activity's bars, clicked as the user does: it must be on the screen. */
    private void click(int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // isShown is false if the view or any of its ancestors is not visible.
        assertTrue("not on the screen: " + activity.getResources().getResourceEntryName(id),
                view.isShown());
        // performClick skips the window's hit test; tap() below goes through it.
        view.performClick();
        frames(1);
    }

    /** A view of the bars, tapped by a finger through the window: it must be on top there. */
    private void tap(int id) throws InterruptedException {
        ScreenReader.tap(activity.findViewById(id));
        frames(1);
    }

    private void typeAndConfirm(Dialog dialog, String name) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.edit_folder_name)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        frames(1);
    }

    private static Dialog shownDialog() {
        // Only the latest dialog is checked; one already dismissed fails isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("the dialog is not showing", dialog.isShowing());
        return dialog;
    }
}
