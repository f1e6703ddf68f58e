package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.FolderData;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.ui.ClusterSlotView;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.RemoveDialog;
import com.telsarel.gallery3d.ui.ScreenReader;
import com.telsarel.gallery3d.util.SafeBoxHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Drives the safe box as the user does, on the program started from its launcher: the home page's
 * menu, the door's PIN pad and password dialog, the box's menus and tools bar, taps on the GL
 * grids. The program keeps the storage's path in statics from its first start (as on a device,
 * where it never moves), so a class starts it once, on the pictures, and in a JVM of its own.
 */
final class SafeBoxDriver {
    /**
     * Upper bound in wall-clock time for each pump wait. When it runs out, pump returns quietly,
     * so the caller's next assertion is what reports the failure.
     */
    private static final long WAIT_MS = 15000;
    /**
     * KEYS is indexed by digit through c - '0'. Any character other than 0 to 9 gives an index
     * outside 0..9, and type() then throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3,
            R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
    /** A stored picture's name: hex of whole cipher blocks, then the data extension. */
    static final Pattern ENCODED = Pattern.compile("([0-9a-f]{32})+\\.data");

    final AbstractGalleryActivity home;
    final GLRootView root;
    private final ActivityController<? extends Activity> app;

    /** The launcher on a device whose storage holds the pictures; waits for the home page. */
    SafeBoxDriver(File pictures) throws Exception {
        // The steps run in order. The home page must exist before its GL root can be found, and it
        // is drawn until stable so the first click finds its menu.
        app = GalleryLauncher.start(pictures);
        home = (AbstractGalleryActivity) app.get();
        root = GalleryLauncher.findGLRootView(home.getWindow().getDecorView());
        GalleryLauncher.drawUntilStable(home, root);
    }

    /** Closes the program (for a class that starts it again in its next test). */
    void end() {
        // The program is taken down in lifecycle order. The idle afterwards runs whatever the
        // teardown posted to the main looper.
        app.pause().stop().destroy();
        idle();
    }

    /** What the screen shows once it has settled (GalleryLauncher's reading). */
    String screen() throws InterruptedException {
        return GalleryLauncher.drawUntilStable(home, root);
    }

    ActivityState top() {
        return home.getStateManager().getTopState();
    }

    void back() {
        home.onBackPressed();
        // One looper pass and one frame, so that top() reads the page the back press left.
        pump(null);
    }

    // The door.

    /** The safe-box entry of the top page's menu starts the door. */
    LoginActivity openDoor() {
        click(R.id.popmenu_btn);
        click(R.id.menu_item_safebox);
        // The start is only peeked, so it stays queued. answer() later removes it with getNext,
        // and the door is built from this same intent.
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() creates, starts and resumes the door, so its views exist before any click.
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** The door's answer reaches the home page; returns the page then on top. */
    ActivityState answer(LoginActivity door) {
        // The door must have finished itself. Its result code and intent then reach the home page
        // as the system would deliver them.
        assertTrue(door.isFinishing());
        // This removes the start openDoor peeked, so the next openDoor sees a fresh one.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(started.intent, shadowOf(door).getResultCode(),
                shadowOf(door).getResultIntent());
        pump(null);
        return top();
    }

    /** A new box: its PIN in the door's dialog, and the Enter button of the result panel. */
    SafeBoxPage openNewBox(String pin) {
        LoginActivity door = openDoor();
        register(door, pin, pin);
        // After a successful register the result panel is showing. Its Enter button finishes the
        // door.
        door.findViewById(R.id.other_enter_btn).performClick();
        return (SafeBoxPage) answer(door);
    }

    /** The new-box button, the PIN and its confirmation in the dialog, its confirm button. */
    static void register(LoginActivity door, String pin, String confirm) {
        door.findViewById(R.id.safebox_create_btn).performClick();
        // Lets the password dialog open before its fields are filled.
        idle();
        door.passwordInput.setText(pin);
        door.confirmInput.setText(confirm);
        // The latest dialog is the one the create button opened. The second idle lets the door
        // handle its confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle();
    }

    /** Digits on the PIN pad. */
    static void type(LoginActivity door, String digits) {
        for (char c : digits.toCharArray()) {
            door.findViewById(KEYS[c - '0']).performClick();
        }
        idle();
    }

    // In and out of the box.

    /** From the box: import, the album, taps on its pictures, the move-to-safe-box tool. */
    void moveIn(String albumName, String... names) {
        SafeBoxPage box = (SafeBoxPage) top();
        click(R.id.popmenu_btn);
        click(R.id.menu_item_import);
        AlbumSetPage picker = (AlbumSetPage) top();
        // A one-element array lets the lambda keep the index it found. pump retries until the
        // album set has loaded the album.
        int[] index = {-1};
        pump(() -> (index[0] = albumIndex(picker, albumName)) >= 0);
        // What a tap on the album's row gives the page (AlbumSetHiddenListener).
        picker.onItemClick(index[0]);
        AlbumPage album = (AlbumPage) top();
        List<String> wanted = Arrays.asList(names);
        // Waits until every wanted picture has a slot. slotsOf leaves out slots whose item is
        // null, so an early read would tap too few.
        pump(() -> slotsOf(album.dataAdapter, wanted).size() == names.length);
        for (int slot : slotsOf(album.dataAdapter, wanted)) {
            tap(album.albumView, slot);
        }
        // Each tap must have added its picture; a tap that lands elsewhere shows up in this count.
        assertEquals(names.length, album.selectionManager.getSelectedCount());
        click(R.id.button0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cover_confirm_btn).performClick();
        // The selection empties once the move has finished.
        pump(() -> album.selectionManager.getSelectedCount() == 0);
        // Two backs lead from the album to the picker, then from the picker to the box. The assert
        // requires the same box page instance.
        back();
        back();
        assertEquals(box, top());
    }

    /** From the box: batch selection, select all, the move-out tool, the folder, confirm. */
    void moveOutAll(SafeBoxPage box, String folderName) {
        // The folder is read before the move, for the wait at the end.
        File folder = boxFolder();
        int count = slotsOf(box.dataAdapter, null).size();
        click(R.id.popmenu_btn);
        click(R.id.menu_item_patch_progressing);
        // In batch selection the same menu button selects all, so the selected count must equal
        // the grid's.
        click(R.id.popmenu_btn);
        assertEquals(count, box.selectionManager.getSelectedCount());
        click(R.id.button3);
        // The folder dialog may open only after the tool has worked, so this waits for it to be
        // the latest dialog.
        pump(() -> ShadowDialog.getLatestDialog() instanceof RemoveDialog);
        ListView folders = (ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.moto_list_view);
        // The list builds its rows here, so getItemAtPosition and performItemClick have items to
        // work on.
        shadowOf(folders).populateItems();
        int position = -1;
        // The last match wins. The leading slash keeps "other" from matching a folder such as
        // "another".
        for (int i = 0; i < folders.getCount(); i++) {
            if (((FolderData) folders.getItemAtPosition(i)).path.endsWith("/" + folderName)) {
                position = i;
            }
        }
        shadowOf(folders).performItemClick(position);
        ShadowDialog.getLatestDialog().findViewById(R.id.cover_confirm_btn).performClick();
        // Done once the box folder is empty and the grid shows no pictures.
        pump(() -> folder.list().length == 0 && slotsOf(box.dataAdapter, null).isEmpty());
    }

    /** Select several, a tap on the box's first picture, the tools bar's details; its slot. */
    int showDetails(SafeBoxPage box) {
        int slot = slotsOf(box.dataAdapter, null).get(0);
        click(R.id.popmenu_btn);
        click(R.id.menu_item_patch_progressing);
        // In batch selection this tap selects the picture rather than opening it.
        tap(box.slotView, slot);
        click(R.id.button2);
        return slot;
    }

    /** The files of the pictures the box's grid shows, once it shows count of them. */
    List<String> shown(SafeBoxPage box, int count) {
        pump(() -> slotsOf(box.dataAdapter, null).size() == count);
        List<String> files = new ArrayList<String>();
        for (int slot : slotsOf(box.dataAdapter, null)) {
            String path = box.dataAdapter.getItem(slot).getFilePath();
            // Every shown picture must lie directly in the current box's folder, so a grid showing
            // another box's files fails here.
            assertEquals(boxFolder(), new File(path).getParentFile());
            files.add(path);
        }
        return files;
    }

    /** The folder of the box the last PIN opened. */
    File boxFolder() {
        return new File(SafeBoxHelper.getInstance(home).getCurrentDir());
    }

    // The screen.

    private void click(int id) {
        ScreenReader.tap(home.findViewById(id));
        pump(null);
    }

    /** A finger's tap on a slot of the grid, on the GL surface. */
    void tap(ClusterSlotView view, int slot) {
        Rect at = new Rect();
        // The slot rect is in the view's own scrolled coordinates. The offset is added and the
        // scroll taken away: a slot centred at y 300, scrolled by 200, in a view whose top is 50,
        // is tapped at y 150.
        root.getContentPane().getBoundsOf(view, at);
        Rect rect = view.getSlotRect(slot);
        float x = at.left + rect.centerX();
        float y = at.top + rect.centerY() - view.getScrollPosition();
        long now = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, make a tap rather than a drag.
        root.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        pump(null);
    }

    /** Runs the main looper and draws frames until done holds (or once, for null). */
    void pump(BooleanSupplier done) {
        // Each round idles the looper, draws one frame, then checks done. A null done gives
        // exactly one round.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            idle();
            root.onDrawFrame(null);
            if (done == null || done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int albumIndex(AlbumSetPage page, String name) {
        // Only the tab showing is searched. Null sets are skipped, and -1 means the album is not
        // there.
        BaseAlbumSetDataAdapter adapter = page.dataAdapters[page.currentTab];
        for (int i = 0; i < adapter.size(); i++) {
            MediaSet set = adapter.getMediaSet(i);
            if (set != null && name.equals(set.getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The slots of the grid holding the pictures of these file names (all, for null). */
    private static List<Integer> slotsOf(AlbumDataAdapter adapter, List<String> names) {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < adapter.size(); i++) {
            MediaItem item = adapter.getItem(i);
            // Null items and items marked showTitle never count. Names are compared by file name,
            // not path.
            if (item != null && !item.showTitle && (names == null
                    || names.contains(new File(item.getFilePath()).getName()))) {
                slots.add(i);
            }
        }
        return slots;
    }

    // Pictures.

    /** JPEGs of noise (a few kilobytes, past the media scan's size filter); their bytes by name. */
    static Map<String, byte[]> writePictures(File folder, String... names) throws Exception {
        folder.mkdirs();
        // Seeded by the folder name, so a folder's pictures are the same in every run.
        Random random = new Random(folder.getName().hashCode());
        Map<String, byte[]> written = new LinkedHashMap<String, byte[]>();
        for (String name : names) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Any 24-bit RGB value. Noise barely compresses, which keeps each file at a
                    // few kilobytes.
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
            File file = new File(folder, name);
            ImageIO.write(image, "jpg", file);
            // The bytes as they lie on disk are what the later comparison expects. LinkedHashMap
            // keeps the order of the names.
            written.put(name, Files.readAllBytes(file.toPath()));
        }
        return written;
    }

    /** The folder holds exactly these files, byte for byte. */
    static void assertSameFiles(Map<String, byte[]> expected, File folder) throws Exception {
        // The name sets must match exactly, so an extra or missing file fails before any bytes are
        // compared.
        assertEquals(expected.keySet(), new HashSet<String>(Arrays.asList(folder.list())));
        for (Map.Entry<String, byte[]> entry : expected.entrySet()) {
            assertArrayEquals(entry.getKey(), entry.getValue(),
                    Files.readAllBytes(new File(folder, entry.getKey()).toPath()));
        }
    }
}
