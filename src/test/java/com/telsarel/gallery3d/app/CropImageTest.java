/*
 * Drives CropImage the way a user and its callers would: each test builds an Intent, Crop starts
 * the activity on it, creates and sizes its GL surface, and draws frames while moving the main
 * looper's clock on until the crop box is up or the activity finishes. Tests then tap OK, drag an
 * edge or read the crop box, and check the result code, the result intent, the saved file's size,
 * dialogs and toasts. One test reaches the crop from the album and photo pages of a running
 * GalleryScreen. Each test ends by pausing, stopping and destroying what it started.
 */
package com.telsarel.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.ui.CropView;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.ScreenReader;

import glstandin.GLStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Cropping a picture in CropImage, started with an Intent as the program's "set as" hands it on,
 * and what the crop is saved as.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    /**
     * Gives each test a fresh directory for its pictures and output files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** CropImage on the intent, its GL frames drawn, until the crop box is up or it ends. */
    private static final class Crop {
        final ActivityController<CropImage> controller;
        final CropImage activity;
        final CropView view;
        private final GLRootView root;
        /**
         * The one GL object passed to every surface callback and frame of this crop.
         */
        private final GLStandIn gl = new GLStandIn();

        Crop(Intent intent) {
            // A no-op, so nothing is done between setup and the first frame.
            this(intent, controller -> { });
        }

        /** whileLoading is done to the screen just up, before its picture is loaded and shown. */
        Crop(Intent intent, Consumer<ActivityController<CropImage>> whileLoading) {
            // The intent is changed in place; an explicit class lets an intent copied from the
            // chooser start this activity directly.
            intent.setClass(RuntimeEnvironment.getApplication(), CropImage.class);
            controller = Robolectric.buildActivity(CropImage.class, intent).setup();
            // Runs before any frame is drawn, so work the screen queued at setup may still be
            // pending.
            whileLoading.accept(controller);
            activity = controller.get();
            root = GalleryLauncher.findGLRootView(activity.getWindow().getDecorView());
            // The cast fails at once if the content pane is anything other than a CropView.
            view = (CropView) root.getContentPane();
            // The surface must be created before it is sized and before any frame is drawn.
            root.onSurfaceCreated(gl, null);
            // The window is laid out, so the surface is the GL view's size below the bar.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            root.onSurfaceChanged(gl, root.getWidth(), root.getHeight());
            // Either condition ends the wait, so a load that fails and finishes the activity
            // returns here instead of timing out.
            drawUntil(() -> view.getCropRect() != null || activity.isFinishing());
        }

        RectF ok() {
            // Read before the tap: this is the box the saved crop is expected to match.
            RectF rect = view.getCropRect();
            ScreenReader.tap(activity.findViewById(R.id.abstract_ok));
            // The result code and intent are checked only after the activity finishes.
            drawUntil(activity::isFinishing);
            return rect;
        }

        /** A finger on the window from x, y of the crop view to x + dx, y, as touch does. */
        void drag(float x, float y, float dx) {
            ScreenReader.drag(root, x, y, x + dx, y);
            // Always true, so the do-while draws exactly one frame after the drag.
            drawUntil(() -> true);
        }

        /**
         * Each pass moves the main looper's clock on by 16 ms and draws one frame; the loop runs
         * at least once, and a real-time limit of 20 s applies.
         */
        void drawUntil(java.util.function.BooleanSupplier done) {
            long end = System.currentTimeMillis() + 20000;
            do {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                root.onDrawFrame(gl);
            } while (!done.getAsBoolean());
        }

        int resultCode() {
            return shadowOf(activity).getResultCode();
        }

        Intent result() {
            return shadowOf(activity).getResultIntent();
        }
    }

    /**
     * newFolder throws if "pictures" already exists, so call this at most once per test.
     */
    private File picture() throws Exception {
        File folder = temp.newFolder("pictures");
        GalleryScreen.writePictures(folder, 1);
        return new File(folder, "picture0.jpg");
    }

    private static void assertSize(int width, int height, File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        // Compared as "WxH" text, so a failure shows both sizes together.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test(timeout = 60000)
    public void setAsFromThePhotoPageCropsThePictureIntoANewOne() throws Exception {
        File pictures = temp.newFolder("pictures");
        GalleryScreen.writePictures(new File(pictures, "trip"), 3);
        GalleryScreen screen = GalleryScreen.start(pictures);
        AlbumPage album = screen.openAlbum("trip");
        PhotoPage photo = screen.openPicture(album, 1);
        screen.drawUntil("the picture", 20000, () -> photo.model.getImage(0) != null);
        File original = new File(photo.model.getCurrentMediaItem().getFilePath());
        // button3 must be clicked before set_button can be found and clicked in open_menu.
        screen.activity.findViewById(R.id.tools_bar).findViewById(R.id.button3).performClick();
        screen.activity.findViewById(R.id.open_menu).findViewById(R.id.set_button)
                .performClick();
        // The set button starts a chooser; the set-as intent itself is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());

        // The user picks the gallery's crop for it.
        Crop crop = new Crop(new Intent(setAs));
        RectF rect = crop.ok();
        assertEquals(Activity.RESULT_OK, crop.resultCode());
        Uri saved = crop.result().getData();
        // The returned Uri names a media store row; its DATA column gives the saved file's path.
        Cursor cursor = screen.activity.getContentResolver().query(saved,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        assertTrue("the crop is in the media provider", cursor.moveToFirst());
        File file = new File(cursor.getString(0));
        cursor.close();
        // The file's size is the crop box's size in picture pixels, rounded: for example, a 120.4
        // x 90.6 box gives 120x91.
        assertSize(Math.round(rect.width()), Math.round(rect.height()), file);
        assertTrue(rect.width() < 160 && rect.height() < 120);
        // The crop is smaller than the original, and the original is still 160x120, so the crop
        // went to a new file.
        assertSize(160, 120, original);
        crop.controller.pause().stop().destroy();
        screen.close();
    }

    @Test(timeout = 60000)
    public void theIntentsRatioOutputSizeAndWallpaperChoicesShapeTheCrop() throws Exception {
        File picture = picture();
        File output = new File(temp.getRoot(), "out.jpg");
        Crop square = new Crop(new Intent().setData(Uri.fromFile(picture))
                .putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 64).putExtra("outputY", 48)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        RectF rect = square.ok();
        // aspectX and aspectY of 1 make the box square, to within one pixel.
        assertEquals(rect.width(), rect.height(), 1);
        assertEquals(Activity.RESULT_OK, square.resultCode());
        // With EXTRA_OUTPUT given, the result carries no Uri; the output is written to that file
        // at outputX by outputY, even though the box is square.
        assertNull("not saved as a new picture", square.result().getData());
        assertSize(64, 48, output);

        Crop wallpaper = new Crop(new Intent().setData(Uri.fromFile(picture))
                .putExtra("set-as-wallpaper", true));
        rect = wallpaper.view.getCropRect();
        // The box is twice as wide as for the lock screen: 640/470 is about 1.36 and 320/470 about
        // 0.68, each checked within 0.05.
        assertEquals("both home screens", 2 * 320f / 470, rect.width() / rect.height(), 0.05);
        wallpaper.activity.findViewById(R.id.lockscreen_layout).performClick();
        // One frame lets the view take the new ratio before the box is read again.
        wallpaper.drawUntil(() -> true);
        rect = wallpaper.view.getCropRect();
        assertEquals("the lock screen", 320f / 470, rect.width() / rect.height(), 0.05);
        // (Saving a wallpaper is left out: Robolectric 4.18's WallpaperManager needs SDK 36.)
        wallpaper.controller.pause().stop().destroy();
    }

    @Test(timeout = 60000)
    public void aDragOnTheFramesLeftEdgeMovesThatEdge() throws Exception {
        Crop crop = new Crop(new Intent().setData(Uri.fromFile(picture())));
        RectF before = crop.view.getCropRect();
        // The 160x120 picture shows the view's width, centred.
        float scale = (float) crop.view.getWidth() / crop.view.getImageWidth();
        // The picture's left edge is at x 0 in the view, and the picture is centred vertically, so
        // this maps the middle of the box's left edge into view coordinates.
        crop.drag(before.left * scale, crop.view.getHeight() / 2f
                + (before.centerY() - crop.view.getImageHeight() / 2f) * scale, 20);
        RectF after = crop.view.getCropRect();
        assertEquals("the left edge, from " + before + " to " + after,
                before.left + 20 / scale, after.left, 1);
        // The drag must not move the right edge at all.
        assertEquals(before.right, after.right, 0);
        crop.controller.pause().stop().destroy();
    }

    @Test(timeout = 60000)
    public void aPauseWhileThePictureLoadsLeavesNoLoadingDialogUp() throws Exception {
        File picture = picture();
        // Both threads of the app's pool are kept busy, so the picture's load waits its turn.
        Semaphore busy = new Semaphore(0);
        for (int i = 0; i < 2; i++) {
            ((GalleryApp) RuntimeEnvironment.getApplication()).getThreadPool().submit(jc -> {
                // Uninterruptible, so an interrupt cannot end a task's wait early.
                busy.acquireUninterruptibly();
                return null;
            });
        }
        Crop crop = new Crop(new Intent().setData(Uri.fromFile(picture)), controller -> {
            // The pause and resume happen while the load is still queued behind the two blocked
            // tasks.
            controller.pause().resume();
            // Frees both pool threads; without this the load never runs and the constructor times
            // out.
            busy.release(2);
        });
        assertTrue(crop.view.getCropRect() != null);
        // Every dialog shown so far must be closed again.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog is left up", dialog.isShowing());
        }
        crop.controller.pause().stop().destroy();
    }

    @Test(timeout = 60000)
    public void aPictureThatCannotBeReadEndsTheCropCancelled() throws Exception {
        File picture = picture();
        // Checks the file existed, so the failure comes from a missing file.
        assertTrue(picture.delete());
        // The constructor returns because the activity finishes, not because a crop box appears.
        Crop crop = new Crop(new Intent().setData(Uri.fromFile(picture)));
        assertTrue(crop.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, crop.resultCode());
        assertEquals(crop.activity.getString(R.string.fail_to_load),
                ShadowToast.getTextOfLatestToast());
    }
}
