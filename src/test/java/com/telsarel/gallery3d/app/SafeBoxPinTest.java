package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.SafeBoxHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The safe box's door (LoginActivity): the PIN pad opens only the box of the PIN typed, and the
 * password dialog makes a box only of six digits typed twice alike, one box per PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxPinTest {
    /**
     * A wrong PIN opens nothing: the pad says so and starts again, where the box's PIN, typed
     * with slips mended by the clear and delete keys, opens it. Leaving the door answers nothing.
     */
    @Test(timeout = 30000)
    public void onlyThePinOfABoxOpensIt() throws Exception {
        // The door is built directly, not from the home page, so its answer is read from its
        // shadow.
        LoginActivity door = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SafeBoxDriver.register(door, "135790", "135790");
        // This is the folder the new PIN made; opening with the right PIN must leave this folder
        // current.
        String box = SafeBoxHelper.getInstance(door).getCurrentDir();
        door.onBackPressed();   // from the "created" panel to the pad

        // This differs from the box's PIN only in its last digit.
        SafeBoxDriver.type(door, "135791");
        assertEquals(door.getString(R.string.pwd_check_faied), ShadowToast.getTextOfLatestToast());
        assertFalse(door.isFinishing());
        // "99" is wiped by clear. "13578" then delete leaves "1357", and "90" completes "135790",
        // so the door stays open until the sixth digit.
        SafeBoxDriver.type(door, "99");
        door.findViewById(R.id.key_clear).performClick();
        SafeBoxDriver.type(door, "13578");
        door.findViewById(R.id.key_delete).performClick();
        assertFalse(door.isFinishing());
        SafeBoxDriver.type(door, "90");
        assertTrue(door.isFinishing());
        assertEquals(-2, shadowOf(door).getResultCode());
        assertEquals(box, SafeBoxHelper.getInstance(door).getCurrentDir());

        // A fresh door left with back finishes with RESULT_CANCELED.
        door = Robolectric.buildActivity(LoginActivity.class).setup().get();
        door.onBackPressed();
        assertTrue(door.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(door).getResultCode());
    }

    /**
     * A new PIN needs six digits typed twice alike; a refused one makes no box. The same PIN
     * again is told to exist, and another PIN makes a second box.
     */
    @Test(timeout = 30000)
    public void aNewPinNeedsSixDigitsConfirmed() throws Exception {
        LoginActivity door = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int boxes = boxes();
        // Each refused pair goes with the message at the same index: empty, five digits, then two
        // six-digit PINs that differ.
        String[][] refused = {{"", ""}, {"12345", "12345"}, {"123456", "123465"}};
        int[] messages = {R.string.input_empty, R.string.min_key_length, R.string.no_same};
        for (int i = 0; i < refused.length; i++) {
            SafeBoxDriver.register(door, refused[i][0], refused[i][1]);
            assertEquals(door.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            // After a refusal the dialog stays open and no folder is made. chanel closes the
            // dialog before the next try.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(boxes, boxes());
            ShadowDialog.getLatestDialog().findViewById(R.id.chanel).performClick();
        }

        SafeBoxDriver.register(door, "123456", "123456");
        assertTrue(door.findViewById(R.id.other_view).isShown());
        // Back from the result panel to the pad, so the create button can be reached again.
        door.onBackPressed();
        SafeBoxDriver.register(door, "123456", "123456");
        assertTrue(door.findViewById(R.id.exist_view).isShown());
        // Registering 123456 twice added only one folder.
        assertEquals(boxes + 1, boxes());
        door.onBackPressed();
        SafeBoxDriver.register(door, "654321", "654321");
        assertTrue(door.findViewById(R.id.other_view).isShown());
        assertEquals(boxes + 2, boxes());
    }

    /** The boxes: the folders in the safe box's folder. */
    private static int boxes() {
        // Boxes are the directories under tolaDir's ".sesame". A missing folder counts as zero,
        // because listFiles returns null then.
        File[] folders = new File(MediaSet.tolaDir, ".sesame").listFiles(File::isDirectory);
        return folders == null ? 0 : folders.length;
    }
}
