package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.ScreenReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * The PIN safe box: from the home page's menu the door (LoginActivity) sets a PIN, its answer
 * opens the box (SafeBoxPage), two pictures of an album go in through the album's
 * move-to-safe-box tool, stored under encoded names; a picture's details closed with Close leave
 * a tap on it to open it; the pictures come back out through the box's move-out tool
 * (RemoveDialog) as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void picturesMovedIntoANewBoxComeBackOutAsTheyWere() throws Exception {
        File pictures = temp.newFolder("pictures");
        Map<String, byte[]> trip = SafeBoxDriver.writePictures(new File(pictures, "trip"),
                "picture0.jpg", "picture1.jpg", "picture2.jpg");
        SafeBoxDriver user = new SafeBoxDriver(pictures);

        SafeBoxPage box = user.openNewBox("246810");
        // A new box starts empty.
        assertEquals(0, user.shown(box, 0).size());
        // The box's menu, opened and closed by its indicator.
        View indicator = user.home.findViewById(R.id.popmenu_btn);
        indicator.performClick();
        user.pump(null);
        ScreenReader.assertMenuRows(user.home, R.id.menu_item_import, R.string.menu_add_pictures,
                R.id.menu_item_delete, R.string.menu_delete_safebox,
                R.id.menu_item_patch_progressing, R.string.menu_select_several);
        // The second click closes the menu, so moveIn's first click opens it again.
        indicator.performClick();
        user.moveIn("trip", "picture0.jpg", "picture1.jpg");
        File album = new File(Environment.getExternalStorageDirectory(), "trip");
        // Only the unselected picture is left in the album.
        assertEquals(Arrays.asList("picture2.jpg"), Arrays.asList(album.list()));
        String[] stored = user.boxFolder().list();
        assertEquals(2, stored.length);
        for (String name : stored) {
            assertTrue(name, SafeBoxDriver.ENCODED.matcher(name).matches());
        }
        assertEquals(2, user.shown(box, 2).size());
        // A picture's details, closed with Close: a tap on the picture then opens it.
        int slot = user.showDetails(box);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("details shown", details.isShowing());
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();        // Close
        user.pump(null);
        user.tap(box.slotView, slot);
        user.pump(() -> user.top() instanceof PhotoPage);
        // pump returns without failing on a timeout, so this assert reports which page is on top.
        assertTrue("top: " + user.top(), user.top() instanceof PhotoPage);
        user.back();

        user.moveOutAll(box, "trip");
        // All three pictures are back byte for byte, including the one that never moved.
        SafeBoxDriver.assertSameFiles(trip, album);
        user.back();
        String screen = user.screen();
        // The home page counts the album's three pictures again.
        assertTrue(screen, screen.contains("album: trip (3)"));
    }
}
