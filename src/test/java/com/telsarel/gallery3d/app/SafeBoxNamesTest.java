package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/**
 * Names that stretch the safe box's encoding (upper case, spaces, accents, longer than one
 * cipher block) leave no trace in the box and come back whole through the move, here all of an
 * album's pictures out into another folder; the box of a second PIN does not show them.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxNamesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void oddNamesRoundTripAndAnotherPinsBoxStaysApart() throws Exception {
        File pictures = temp.newFolder("pictures");
        // The first name has a space, parentheses and an upper-case extension, and the second has
        // non-ASCII letters. The third is 56 ASCII characters, more than two 16-byte blocks.
        String[] names = {"IMG 0001 (copy).JPG", "\u00e9t\u00e9 \u00e0 la plage.jpg",
                "a picture with a name longer than two cipher blocks.jpeg"};
        Map<String, byte[]> expected =
                SafeBoxDriver.writePictures(new File(pictures, "holiday"), names);
        // After the move, "other" must hold its own picture plus the three moved ones, all byte
        // for byte.
        expected.putAll(SafeBoxDriver.writePictures(new File(pictures, "other"), "other.jpg"));
        SafeBoxDriver user = new SafeBoxDriver(pictures);

        SafeBoxPage first = user.openNewBox("111111");
        user.moveIn("holiday", names);
        File box = user.boxFolder();
        // Every stored name must be encoded, so no picture's own name appears in the box folder.
        for (String name : box.list()) {
            assertTrue(name, SafeBoxDriver.ENCODED.matcher(name).matches());
        }
        assertEquals(3, user.shown(first, 3).size());
        user.back();

        SafeBoxPage second = user.openNewBox("222222");
        // A second PIN gets a folder of its own.
        assertNotEquals(box, user.boxFolder());
        assertEquals(0, user.shown(second, 0).size());
        user.back();

        LoginActivity door = user.openDoor();
        // Opened through the pad this time, the first PIN must lead back to the first box's
        // folder.
        SafeBoxDriver.type(door, "111111");
        SafeBoxPage again = (SafeBoxPage) user.answer(door);
        assertEquals(box, user.boxFolder());
        assertEquals(3, user.shown(again, 3).size());
        user.moveOutAll(again, "other");
        SafeBoxDriver.assertSameFiles(expected,
                new File(Environment.getExternalStorageDirectory(), "other"));
    }
}
