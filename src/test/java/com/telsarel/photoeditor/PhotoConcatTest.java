package com.telsarel.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumPicks;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.host.GalleryStartTest;
import com.telsarel.gallery3d.ui.ConcatCheckErrorDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining pictures (PhotoConcatPage): picked in an album, the tools bar's edit button joins them
 * one under the other at one width and saves one picture. Robolectric's canvas draws no pixels,
 * so what is checked is the size of what is saved, and where it goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoConcatTest.MediaScanner.class)
public class PhotoConcatTest {
    /**
     * One bound for every wait in this class; the 60 second test timeout still caps the sum of all
     * waits in a test.
     */
    private static final long WAIT_MS = 15000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void picturesPickedInAnAlbumAreJoinedAndSavedAsOnePicture() throws Exception {
        File pictures = temp.newFolder("pictures");
        GalleryStartTest.writePictures(new File(pictures, "trip"), 3);     // 160 x 120 each
        Activity home = GalleryLauncher.start(pictures).get();
        AlbumPicks album = new AlbumPicks(home);
        album.pick("trip", "picture0.jpg", "picture1.jpg", "picture2.jpg");
        home.findViewById(R.id.button2).performClick();                   // edit

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoConcatPage.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        PhotoConcatPage page = joined(started);
        int width = joinWidth(page);
        assertEquals(width, page.concatBitmap.getWidth());
        // Each 160x120 picture is scaled to the join's width and stacked, so the height is three
        // scaled heights. For example, width 1080 gives 3 * 810 = 2430.
        assertEquals(3 * width * 120 / 160, page.concatBitmap.getHeight());
        assertEquals("the frames offered", 9, ((ViewGroup) page.findViewById(R.id.frame_layout)).getChildCount());

        // Taken before saving so that the one file this save adds can be told apart from any
        // already in the folder.
        Set<File> before = savedFiles(page);
        page.findViewById(R.id.save_button).performClick();
        // Saving finishes the page, so isFinishing marks the save as done; the wait also runs the
        // main looper so the save's posted steps can happen.
        waitFor("the page to close once saved", page::isFinishing);
        File saved = onlyNewFile(savedFiles(page), before);
        BufferedImage picture = ImageIO.read(saved);
        assertEquals(width, picture.getWidth());
        assertEquals(3 * width * 120 / 160, picture.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("result-concat-ok", false));
        assertEquals("图片已经保存在" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each picture is scaled to the join's width, whatever its own (wider, narrower, upright); one
     * that can't be read (gone before the join reads it) is left out. Back asks before leaving an
     * unsaved join. The safe box's start (source mode 4, its own folder) saves there and names no
     * path.
     */
    @Test(timeout = 60000)
    public void picturesOfOtherWidthsAreScaledToOneAndUnreadableOnesLeftOut() throws Exception {
        File box = temp.newFolder("box");
        // Never created, so the join can't read it. Placed among readable pictures, it has to be
        // skipped without breaking the stack.
        File gone = new File(temp.getRoot(), "gone.jpg");
        Intent intent = concatOf(picture(80, 60), gone, picture(40, 80), picture(640, 160));
        intent.putExtra(PhotoConcatPage.EXTRA_SOURCE_MODE, 4).putExtra(PhotoConcatPage.EXTRA_SAVE_DIR, box.getPath());
        PhotoConcatPage page = joined(intent);
        int width = joinWidth(page);
        // The unreadable picture adds no height. For example, width 1080 gives 810 + 2160 + 270 =
        // 3240.
        int height = width * 60 / 80 + width * 80 / 40 + width * 160 / 640;
        assertEquals(width, page.concatBitmap.getWidth());
        assertEquals(height, page.concatBitmap.getHeight());

        // Back before saving asks first; "continue" keeps the join.
        page.findViewById(R.id.action_bar_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(ask), ask instanceof PhotoConcatDialog && ask.isShowing());
        ask.findViewById(R.id.button_continue_edit).performClick();
        assertFalse(ask.isShowing());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.save_button).performClick();
        waitFor("the page to close once saved", page::isFinishing);
        File[] saved = box.listFiles();
        assertEquals(1, saved.length);
        assertEquals(height, ImageIO.read(saved[0]).getHeight());
        assertEquals("图片已经保存在保险箱", ShadowToast.getTextOfLatestToast());
    }

    /**
     * What can't be joined is said: a video among the pictures picked in an album (its
     * ConcatCheckErrorDialog, and no join started); pictures none of which can be read (the page
     * says so and closes, rather than wait behind its progress dialog).
     */
    @Test(timeout = 60000)
    public void whatCannotBeJoinedIsReported() throws Exception {
        File pictures = temp.newFolder("pictures");
        File trip = new File(pictures, "trip");
        GalleryStartTest.writePictures(trip, 2);
        // Random bytes under a .mp4 name are not a playable video. The fixed seed writes the same
        // bytes on every run.
        byte[] clip = new byte[20000];
        new Random(1).nextBytes(clip);
        try (FileOutputStream out = new FileOutputStream(new File(trip, "clip.mp4"))) {
            out.write(clip);
        }
        Activity home = GalleryLauncher.start(pictures).get();
        AlbumPicks album = new AlbumPicks(home);
        album.pick("trip", "picture0.jpg", "clip.mp4");
        home.findViewById(R.id.button2).performClick();                   // edit
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ConcatCheckErrorDialog);
        TextView title = (TextView) dialog.findViewById(R.id.title_name);
        String invalidVideo = home.getString(R.string.concat_error_invalid_video);
        // The title is checked again just below, so a pump that gives up still fails with the
        // expected and actual text.
        album.pump(() -> invalidVideo.equals(title.getText().toString()));
        assertEquals(invalidVideo, title.getText().toString());
        assertNull("no join started", shadowOf(home).getNextStartedActivity());
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());

        // Cleared so that the toast checked below can only come from the page started next.
        ShadowToast.reset();
        File gone = new File(temp.getRoot(), "gone.jpg");
        // Both Uris point at the same missing file, so not one picture can be read.
        PhotoConcatPage page = Robolectric.buildActivity(PhotoConcatPage.class, concatOf(gone, gone)).setup().get();
        waitFor("the page to close", page::isFinishing);
        assertEquals(page.getString(R.string.loading_failure), ShadowToast.getTextOfLatestToast());
    }

    // ---- driving the page ----

    /** The page started with the intent, once its join is shown and its progress gone. */
    private PhotoConcatPage joined(Intent intent) throws Exception {
        PhotoConcatPage page = Robolectric.buildActivity(PhotoConcatPage.class, intent).setup().get();
        // The join is done once its bitmap is set and the progress dialog is down; waiting on only
        // one of the two could read a half-finished page.
        waitFor("the join", () -> page.sourceBitmap != null && !page.progressDialog.isShowing());
        return page;
    }

    /** The join's width: the screen's, up to 1080. */
    private static int joinWidth(Activity page) {
        return Math.min(page.getResources().getDisplayMetrics().widthPixels, 1080);
    }

    /** The page's intent as the album page makes it: the pictures' file Uris. */
    private static Intent concatOf(File... files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    private File picture(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        File file = temp.newFile(width + "x" + height + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The pictures in the edited-pictures folder. */
    private static Set<File> savedFiles(Activity page) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                page.getString(R.string.edited_photo_bucket_name));
        File[] files = dir.listFiles();
        // listFiles gives null while the folder doesn't exist yet, which is before the first save;
        // that counts as no files.
        return new HashSet<File>(files == null ? new ArrayList<File>() : Arrays.asList(files));
    }

    private static File onlyNewFile(Set<File> after, Set<File> before) {
        List<File> added = new ArrayList<File>(after);
        added.removeAll(before);
        // The list is the message, so a failure shows every file the save added.
        assertEquals(added.toString(), 1, added.size());
        return added.get(0);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs what the page posted to the main thread, then sleeps briefly so its other
            // threads get time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The device's media scanner: each file handed to it is scanned, and the caller told. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // The callback is run at once, on the caller's thread, with the file's own Uri. A
                // null callback is allowed and skipped.
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }
}
