package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * An album's pictures full screen (PhotoPage) and as a slideshow (SlideshowPage), reached from the
 * home page through the album's grid, as a user taps and swipes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewingTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private GalleryScreen screen;
    private AlbumPage album;

    /** The gallery on one album, trip, of count pictures, opened from the home page. */
    private void openAlbumOf(int count) throws Exception {
        openAlbumOf(count, 60000L);
    }

    /** As openAlbumOf(count), the pictures' file times apart ms one after another. */
    private void openAlbumOf(int count, long apart) throws Exception {
        // TemporaryFolder throws if a folder of the same name already exists, so a test can open
        // an album only once.
        File pictures = temp.newFolder("pictures");
        GalleryScreen.writePictures(new File(pictures, "trip"), count);
        for (int i = 0; i < count; i++) {
            // Picture i's file time is the base plus i times apart. With the default one minute,
            // picture 3 gets 1500000000000 + 180000, so the times rise with the index.
            new File(pictures, "trip/picture" + i + ".jpg")
                    .setLastModified(1500000000000L + i * apart);
        }
        screen = GalleryScreen.start(pictures);
        album = screen.openAlbum("trip");
    }

    private MediaItem itemAt(int index) {
        // Indices here are positions in the album's set. The grid shows by slot, so each index is
        // turned into its slot first.
        return album.dataAdapter.getItem(GalleryScreen.slotOf(album, index));
    }

    private String pathAt(int index) {
        return itemAt(index).getPath().toString();
    }

    private static String current(PhotoPage photo) {
        MediaItem item = photo.model.getCurrentMediaItem();
        return item == null ? null : item.getPath().toString();
    }

    /** Swipes once the current picture and the one it goes to are there. */
    private void swipe(PhotoPage photo, int dx) {
        // A swipe to the left (dx < 0) moves on to index + 1, so it waits for image 1. A swipe to
        // the right waits for image -1.
        screen.drawUntil("the pictures to swipe between", 20000, () -> !photo.photoView.isBusy()
                && photo.model.getImage(dx < 0 ? 1 : -1) != null);
        screen.swipe(dx);
    }

    @Test(timeout = 60000)
    public void aTappedPictureOpensFullScreenSwipesOnAndBackShowsItInTheGrid() throws Exception {
        openAlbumOf(40);
        PhotoPage photo = screen.openPicture(album, 3);
        screen.drawUntil("the picture at its size", 20000,
                () -> photo.model.getImage(0) != null && photo.model.getImageWidth() == 160);
        assertEquals(pathAt(3), current(photo));
        // The count is taken before the frame, so only draws from that one frame are compared.
        int drawn = screen.gl.drawCount;
        screen.frame();
        assertTrue("the picture is drawn", screen.gl.drawCount > drawn);

        for (int i = 4; i <= 16; i++) {
            swipe(photo, -200);
            assertEquals(i, photo.model.getCurrentIndex());
        }
        assertEquals(pathAt(16), current(photo));

        screen.activity.onBackPressed();
        screen.drawUntil("the album again", 5000, () -> screen.top() == album);
        Rect slot = album.albumView.getSlotRect(GalleryScreen.slotOf(album, 16));
        // This is the scroll that puts slot 16's centre at the grid's middle. It must be above 0,
        // or an unscrolled grid would pass.
        int centred = slot.centerY() - album.albumView.getHeight() / 2;
        assertTrue(centred > 0);
        assertEquals("the grid is scrolled to the picture shown last", centred,
                album.albumView.getScrollPosition());
        screen.close();
    }

    @Test(timeout = 60000)
    public void swipesStopAtTheAlbumsEndsAndGetPastAPictureThatCannotBeRead() throws Exception {
        openAlbumOf(4);
        PhotoPage last = screen.openPicture(album, 3);
        screen.drawUntil("the picture", 20000, () -> last.model.getImage(0) != null);
        // This calls screen.swipe directly, since the helper would wait for an image after the
        // last that never comes.
        screen.swipe(-200);
        screen.drawUntil("the swipe to end", 5000, () -> !last.photoView.isBusy());
        assertEquals("no picture after the last", 3, last.model.getCurrentIndex());
        swipe(last, 200);
        assertEquals("the other way it goes", 2, last.model.getCurrentIndex());
        screen.activity.onBackPressed();
        screen.drawUntil("the album again", 5000, () -> screen.top() == album);

        // The file of the second picture is gone since the media scan.
        assertTrue(new File(itemAt(1).getFilePath()).delete());
        PhotoPage photo = screen.openPicture(album, 1);
        // This waits for the neighbours, not image 0, which stays null for the deleted file.
        screen.drawUntil("its neighbours", 20000,
                () -> photo.model.getImage(-1) != null && photo.model.getImage(1) != null);
        assertEquals(pathAt(1), current(photo));
        assertNull("nothing to show for it", photo.model.getImage(0));
        swipe(photo, 200);
        assertEquals(pathAt(0), current(photo));
        // As at the last picture, there is no image before the first to wait for.
        screen.swipe(200);
        screen.drawUntil("the swipe to end", 5000, () -> !photo.photoView.isBusy());
        assertEquals("no picture before the first", 0, photo.model.getCurrentIndex());
        screen.close();
    }

    @Test(timeout = 60000)
    public void theSlideshowFromThePhotoPagesMenuShowsTheAlbumInOrderAsTimePasses()
            throws Exception {
        openAlbumOf(4);
        PhotoPage photo = screen.openPicture(album, 2);
        screen.drawUntil("the picture and its tools", 20000, () -> photo.model.getImage(0) != null
                && screen.activity.findViewById(R.id.button3).hasOnClickListeners());
        // Ids are looked up inside their bars, so the click lands on the button in that bar.
        screen.activity.findViewById(R.id.tools_bar).findViewById(R.id.button3).performClick();
        screen.activity.findViewById(R.id.open_menu).findViewById(R.id.play_button)
                .performClick();
        screen.drawUntil("the slideshow", 5000, () -> screen.top() instanceof SlideshowPage);
        SlideshowPage slideshow = (SlideshowPage) screen.top();

        List<String> expected = new ArrayList<String>();
        // The slideshow starts at picture 2, passes the last (3), wraps to 0 and ends five slides
        // later on 2 again.
        for (int i : new int[] {2, 3, 0, 1, 2}) {
            expected.add(pathAt(i));
        }
        assertEquals("from the picture shown on, then from the first again", expected,
                watchSlides(slideshow, 5));

        // A touch ends it; the photo page shows the picture shown last.
        screen.tap(slideshow.slideView, new Rect(0, 0, 10, 10), 0);
        screen.drawUntil("the photo page again", 5000, () -> screen.top() == photo);
        screen.drawUntil("the picture shown last", 20000, () -> pathAt(2).equals(current(photo)));
        screen.close();
    }

    /**
     * On the album page a long tap selects a picture; the action bar's buttons then select all
     * the pictures, and none. The more menu's rows say what they do; its details are the selected
     * picture's, and once they are closed a tap opens a picture; its slideshow starts at the
     * selected picture. The pictures are on four days, so the grid's day groups order them
     * otherwise than the set the slideshow plays.
     */
    @Test(timeout = 60000)
    public void theGridSelectsAllOrNoneAndItsMenuPlaysFromTheSelectedPicture() throws Exception {
        // The pictures are three days apart: 3 * 24 * 3600000 = 259200000 ms, so four pictures
        // span nine days.
        openAlbumOf(4, 3 * 24 * 3600000L);
        longTap(2);
        clickShown(R.id.expand_mode);
        assertEquals("all selected", 4, album.selectionManager.getSelectedCount());
        clickShown(R.id.collapse_mode);
        assertFalse("none selected", album.selectionManager.inSelectionMode());
        assertFalse(screen.activity.findViewById(R.id.expand_mode).isShown());

        longTap(2);
        clickShown(R.id.button3);                       // more
        List<String> rows = new ArrayList<String>();
        ViewGroup menu = screen.activity.findViewById(R.id.album_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View label = ((ViewGroup) menu.getChildAt(i)).getChildAt(0);
            if (label.isShown()) {
                // A shown label that is not text is recorded as "", so it still counts as a row
                // and fails the comparison.
                rows.add(label instanceof TextView ? ((TextView) label).getText().toString() : "");
            }
        }
        assertEquals("[Slideshow, Move to, Set as, Details, Group by]", rows.toString());
        clickShown(R.id.details_button);
        assertTrue("details of the selected picture: " + detailRows(),
                detailRows().contains("Path : " + itemAt(2).getFilePath()));
        clickClose();
        screen.openPicture(album, 1);                   // a tap opens the picture after Close
        screen.activity.onBackPressed();
        screen.drawUntil("the album again", 5000, () -> screen.top() == album);

        longTap(2);
        clickShown(R.id.button3);
        clickShown(R.id.play_button);
        screen.drawUntil("the slideshow", 5000, () -> screen.top() instanceof SlideshowPage);
        // Only the first slide is watched; it must be the selected picture, not the set's picture
        // at that slot.
        assertEquals(pathAt(2), watchSlides((SlideshowPage) screen.top(), 1).get(0));
        screen.close();
    }

    /**
     * As the photo page opens, its tools bar acts on the picture shown: the more menu opens, and
     * its details show the picture's name, path, date and size until Back; delete, confirmed,
     * removes the picture's file and shows the next picture in its place. After details closed
     * with Close, one Back returns to the album.
     */
    @Test(timeout = 60000)
    public void thePhotoPagesToolsActOnThePicture() throws Exception {
        openAlbumOf(3);
        PhotoPage photo = screen.openPicture(album, 1);
        screen.drawUntil("the picture and its tools", 20000, () -> photo.model.getImage(0) != null
                && screen.activity.findViewById(R.id.button3).hasOnClickListeners());
        clickShown(R.id.button3);                       // more
        assertTrue("the more menu opens", photo.isMenuShowing());
        clickShown(R.id.details_button);
        File file = new File(itemAt(1).getFilePath());
        // The dialog is kept, so the check after Back is on this dialog rather than whatever is
        // latest then.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> shown = detailRows();
        for (String row : new String[] {"Title : picture1", "Path : " + file.getPath(),
                "Time : " + DateFormat.getDateTimeInstance().format(new Date(file.lastModified())),
                "File size : " + Formatter.formatFileSize(screen.activity, file.length())}) {
            assertTrue(row + " in " + shown, shown.contains(row));
        }
        screen.activity.onBackPressed();
        assertFalse("Back closes the details", dialog.isShowing());

        // The path is taken before the delete, as afterwards the item at index 2 may no longer be
        // there.
        String next = pathAt(2);
        clickShown(R.id.button0);                       // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        screen.drawUntil("the next picture in its place", 20000,
                () -> !file.exists() && next.equals(current(photo)));

        clickShown(R.id.button3);
        clickShown(R.id.details_button);
        clickClose();
        // If Close had left the dialog up, this Back would close it instead, and the album would
        // not come back.
        screen.activity.onBackPressed();
        screen.drawUntil("the album after one Back", 5000, () -> screen.top() == album);
        screen.close();
    }

    /** The rows of the details dialog shown last. */
    private static List<String> detailRows() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = ((ListView) shadowOf(dialog).getView()).getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add((String) rows.getItem(i));
        }
        return shown;
    }

    /** The Close button of the details dialog shown last, clicked. */
    private void clickClose() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        screen.frame();
    }

    private void longTap(int index) {
        int slot = GalleryScreen.slotOf(album, index);
        // Once the fly-in is over, the slot's rect is where the slot is drawn.
        screen.frame(600);                      // the grid has flown in
        screen.press(album.albumView, album.albumView.getSlotRect(slot),
                album.albumView.getScrollPosition(), 1000);
        assertEquals(1, album.selectionManager.getSelectedCount());
    }

    /** A view of the activity's bars, clicked as the user does: it must be on the screen. */
    private void clickShown(int id) {
        View view = screen.activity.findViewById(id);
        // performClick works on a hidden view too, so without this a button the user cannot reach
        // would pass.
        assertTrue("not on the screen: " + screen.activity.getResources().getResourceEntryName(id),
                view.isShown());
        view.performClick();
        screen.frame();
    }

    @Test(timeout = 60000)
    public void aShuffledSlideshowShowsEachReadablePictureOnceAndEnds() throws Exception {
        openAlbumOf(10);
        assertTrue(new File(itemAt(4).getFilePath()).delete());
        Bundle data = new Bundle();
        data.putString(SlideshowPage.KEY_SET_PATH, album.getMediaSet().getPath().toString());
        data.putBoolean(SlideshowPage.KEY_RANDOM_ORDER, true);
        // The slideshow starts directly, in random order, on the whole set, without going through
        // a menu.
        screen.activity.getStateManager().startStateForResult(SlideshowPage.class, 1, data);
        SlideshowPage slideshow = (SlideshowPage) screen.top();

        // 20 is more than the 9 readable pictures, so the loop ends when the slideshow leaves the
        // top.
        List<String> shown = watchSlides(slideshow, 20);
        screen.drawUntil("the end of the slideshow", 10000, () -> screen.top() == album);
        List<String> inOrder = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            if (i != 4) {
                inOrder.add(pathAt(i));
            }
        }
        assertEquals("each once, the unreadable one left out", new HashSet<String>(inOrder),
                new HashSet<String>(shown));
        // Set equality cannot see a picture shown twice; the size can.
        assertEquals(9, shown.size());
        // A shuffle can come out in order by chance, about once in 9! = 362880 runs.
        assertNotEquals("shuffled", inOrder, shown);
    }

    /** The pictures the slideshow shows, in turn, until count of them or its end. */
    private List<String> watchSlides(SlideshowPage page, int count) {
        List<String> shown = new ArrayList<String>();
        // This wall-clock bound of 40 s fails with a message before the test's 60 s timeout.
        long end = System.currentTimeMillis() + 40000;
        while (shown.size() < count && screen.top() == page) {
            assertFalse("slides stopped coming", System.currentTimeMillis() > end);
            screen.frame(100);
            // The result holds the path of the slide shown now; it is null before the first.
            String now = page.result.resultData.getStringExtra(SlideshowPage.KEY_ITEM_PATH);
            // Each frame reads the current slide, so only a change adds a path. Two equal slides
            // in a row count once.
            if (now != null && (shown.isEmpty() || !now.equals(shown.get(shown.size() - 1)))) {
                shown.add(now);
            }
        }
        return shown;
    }
}
