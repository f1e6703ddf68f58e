/*
 * Runs the photo editor activity end to end: each test builds PhotoSaver from an intent carrying a
 * picture Uri, starts a GlThread that works off the PhotoView renderer's queue, then taps views
 * and waits for the GL queue and the main looper to go quiet before checking texture pixels or the
 * saved file. TextureMemory and TextureUpload turn GLES20 and GLUtils calls into a map from
 * texture name to bitmap, so what the editor uploads can be read back by glReadPixels or by the
 * tests through TextureMemory.pixel. waitFor is the one loop that moves time on: it turns a GL
 * thread failure into an AssertionError, idles the main looper and gives up after ten seconds. The
 * GL threads a test starts are stopped after it.
 */
package com.telsarel.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.gallery3d.R;
import com.telsarel.photoeditor.actions.AutoRRotateAction;
import com.telsarel.photoeditor.actions.Crop32Action;
import com.telsarel.photoeditor.actions.MicroAction;
import com.valtetor.filter.FilterManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import glstandin.GLStandIn;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo editor as the gallery starts it (ui/ActionExecutor: the picture's Uri as data, read
 * permission granted): it loads the picture, takes an effect from the effects bar the way a user
 * picks it, and saves an edited copy beside the other pictures. Robolectric has no GL: the
 * editor's GL thread is played by GlThread (PhotoView's renderer driven by hand with GLStandIn),
 * and GLES20 keeps each texture's pixels (TextureMemory), so the editor's bitmap paths carry the
 * picture through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = { PhotoSaverEditTest.TextureMemory.class,
        PhotoSaverEditTest.TextureUpload.class })
public class PhotoSaverEditTest {

    // Sampling points used below: x = WIDTH / 4 = 16 lies in the red half and 3 * WIDTH / 4 = 48
    // in the blue half; HEIGHT / 2 = 24 is the middle row.
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Each GlThread started in this test, one per controllerFor call; settle finds a renderer's
    // thread here, and stopGlThreads ends them all.
    private final List<GlThread> glThreads = new ArrayList<>();

    /**
     * FilterManager remembers the filter picked last in statics, which outlive a test here (the
     * class loader is kept): each test's editor opens with no filter, as on a first start.
     */
    @Before
    public void noFilterRemembered() {
        FilterManager.default_tool = FilterManager.lensFilter;
    }

    @After
    public void stopGlThreads() throws Exception {
        for (GlThread gl : glThreads) {
            // finish waits at most five seconds per thread, so a thread still inside a frame does
            // not hang the teardown.
            gl.finish();
        }
    }

    @Test
    public void savesACopyOfThePictureWithTheFilterPickedInTheFilterBar() throws Exception {
        File picture = redLeftBlueRight();
        PhotoSaver saver = open(Uri.fromFile(picture));
        PhotoView view = (PhotoView) saver.findViewById(R.id.photo_view);
        View save = saver.findViewById(R.id.save_button);
        // Before any edit the texture holds the picture as loaded, so (16, 24) is still pure red.
        assertEquals(Color.RED, TextureMemory.pixel(view.getPhoto().getTextureId(), WIDTH / 4, HEIGHT / 2));

        // tap goes through dispatchTouchEvent, so the filter item's own touch handling decides the
        // pick, as with a finger.
        tap(filterItem(saver, R.string.str_filter_ansel));
        settle(saver);
        // The preview shows the filter at once: grey where the picture is red.
        assertGrey(TextureMemory.pixel(view.getPhoto().getTextureId(), WIDTH / 4, HEIGHT / 2));

        assertTrue("an edit can be saved", save.isEnabled());
        tap(save);
        // Saving closes the activity; waitFor keeps both the GL thread and the main looper moving
        // until it does.
        waitFor("the editor to close after saving", saver::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(saver).getResultCode());
        BufferedImage copy = ImageIO.read(savedCopy(saver));
        assertEquals(WIDTH, copy.getWidth());
        assertEquals(HEIGHT, copy.getHeight());
        int red = copy.getRGB(WIDTH / 4, HEIGHT / 2);
        int blue = copy.getRGB(3 * WIDTH / 4, HEIGHT / 2);
        assertGrey(red);
        assertGrey(blue);
        // The low byte is the blue channel of an RGB int; for greys it stands for brightness, so
        // this fails if both halves come out within 20 levels of the same grey.
        assertTrue("red turns a lighter grey than blue", (red & 0xFF) > (blue & 0xFF) + 20);
        assertEquals("the picture itself is left as it was", Color.RED, ImageIO.read(picture).getRGB(WIDTH / 4,
                HEIGHT / 2));

        // The filter picked is remembered: the next editor starts with it.
        PhotoSaver next = open(Uri.fromFile(picture));
        // The pick survives across activities through FilterManager's statics, which the @Before
        // method only resets between tests.
        assertTrue(filterItem(next, R.string.str_filter_ansel).isSelected());
        PhotoView nextView = (PhotoView) next.findViewById(R.id.photo_view);
        assertGrey(TextureMemory.pixel(nextView.getPhoto().getTextureId(), WIDTH / 4, HEIGHT / 2));
    }

    @Test
    public void aPictureThatCannotBeReadShowsTheLoadFailureAndTakesNoEdits() throws Exception {
        // Gone before the editor reads it (Robolectric's BitmapFactory makes up a bitmap for any
        // bytes, so a file that is no picture would load here).
        PhotoSaver saver = start(Uri.fromFile(new File(temp.getRoot(), "deleted.jpg")));
        // A failed load never becomes ready, so the wait is for the toast instead of isReady.
        waitFor("the load to fail", () -> ShadowToast.getLatestToast() != null);
        settle(saver);
        assertEquals(saver.getString(R.string.loading_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("the filter bar is emptied", 0,
                ((ViewGroup) saver.findViewById(R.id.filter_list)).getChildCount());
        assertFalse(saver.isReady());
        // The rotation tab is tapped only to show it stays unselected when no picture is loaded.
        tap(saver.findViewById(R.id.photoedit_type_rotation));
        settle(saver);
        assertFalse("tabs take no clicks", saver.findViewById(R.id.photoedit_type_rotation).isSelected());

        ShadowToast.reset();
        // A null Uri leaves the intent with no data; it takes the same failure path as a missing
        // file.
        PhotoSaver noPicture = start(null);
        settle(noPicture);
        assertEquals(noPicture.getString(R.string.loading_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(noPicture.isReady());
    }

    @Test
    public void backAsksBeforeDroppingAnEditAndLeavesWithoutACopy() throws Exception {
        File picture = redLeftBlueRight();
        PhotoSaver unedited = open(Uri.fromFile(picture));
        // Picking the origin filter leaves no edit to keep, so back closes the editor without the
        // save dialog.
        tap(filterItem(unedited, R.string.str_filter_origin));
        settle(unedited);
        tap(unedited.findViewById(R.id.action_bar_back));
        waitFor("the unedited editor to close once its render is done", unedited::isFinishing);
        assertNull("nothing to ask", saveDialog());

        PhotoSaver saver = open(Uri.fromFile(picture));
        tap(filterItem(saver, R.string.str_filter_ansel));
        settle(saver);
        tap(saver.findViewById(R.id.action_bar_back));
        Dialog ask = saveDialog();
        assertNotNull("unsaved edits are asked about", ask);
        assertTrue(ask.isShowing());
        assertFalse(saver.isFinishing());
        // The dialog's back button drops the edit and closes the editor without saving.
        tap(ask.findViewById(R.id.back));
        waitFor("the editor to close", saver::isFinishing);
        assertFalse(ask.isShowing());
        // File.listFiles gives null when the folder does not exist, so null here means the
        // edited-pictures folder was never made.
        assertNull("nothing saved", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                saver.getString(R.string.edited_photo_bucket_name)).listFiles());
    }

    @Test
    public void afterAPauseThePictureIsLoadedAgain() throws Exception {
        File picture = redLeftBlueRight();
        // The controller is kept so the pause and resume can be driven by hand.
        ActivityController<PhotoSaver> controller = controllerFor(Uri.fromFile(picture));
        PhotoSaver saver = controller.get();
        waitFor("the picture to load", saver::isReady);
        settle(saver);
        // Pausing and resuming is what makes the editor load the picture again; the width and the
        // red pixel below check it came back whole.
        controller.pause();
        settle(saver);
        controller.resume();
        waitFor("the picture to load again", saver::isReady);
        settle(saver);
        PhotoView view = (PhotoView) saver.findViewById(R.id.photo_view);
        assertEquals(WIDTH, view.getPhoto().getWidth());
        assertEquals(Color.RED, TextureMemory.pixel(view.getPhoto().getTextureId(), WIDTH / 4, HEIGHT / 2));
        tap(saver.findViewById(R.id.save_button));
        waitFor("the editor to close after saving", saver::isFinishing);
        assertEquals(WIDTH, ImageIO.read(savedCopy(saver)).getWidth());
    }

    /**
     * The groups run in a fixed order, turn before crop: a 3:2 crop picked after a turn is cut
     * from the turned picture (48x64 gives 48x32; cut first and then turned it would be 43x64).
     */
    @Test
    public void theCropIsCutFromTheTurnedPicture() throws Exception {
        PhotoSaver saver = open(Uri.fromFile(redLeftBlueRight()));
        PhotoView view = (PhotoView) saver.findViewById(R.id.photo_view);
        tap(saver.findViewById(R.id.photoedit_type_rotation));
        settle(saver);
        // A turn swaps the sides: the 64x48 preview becomes 48x64.
        tap(shown(saver, AutoRRotateAction.class));
        settle(saver);
        assertEquals("the preview is turned", HEIGHT, view.getPhoto().getWidth());
        assertEquals(WIDTH, view.getPhoto().getHeight());

        tap(saver.findViewById(R.id.photoedit_type_clipping));
        settle(saver);
        // A 3:2 crop of the 48x64 turned picture keeps the width 48 and cuts the height to 48 * 2
        // / 3 = 32.
        tap(shown(saver, Crop32Action.class));
        settle(saver);
        // Leaving the crop tab shows the cut.
        tap(saver.findViewById(R.id.photoedit_type_filter));
        settle(saver);
        assertEquals(HEIGHT, view.getPhoto().getWidth());
        assertEquals(HEIGHT * 2 / 3, view.getPhoto().getHeight());

        tap(saver.findViewById(R.id.save_button));
        waitFor("the editor to close after saving", saver::isFinishing);
        BufferedImage copy = ImageIO.read(savedCopy(saver));
        assertEquals(HEIGHT, copy.getWidth());
        assertEquals(HEIGHT * 2 / 3, copy.getHeight());
    }

    // Gives the first PhotoSaveDialog among the dialogs Robolectric has shown, or null when there
    // is none.
    private static Dialog saveDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PhotoSaveDialog) {
                return dialog;
            }
        }
        return null;
    }

    private static void assertGrey(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Grey means no channel differs from the next by more than 6: 0x808080 passes, 0x8A8080
        // fails with r - g = 10.
        assertTrue(Integer.toHexString(rgb) + " is grey", Math.abs(r - g) <= 6 && Math.abs(g - b) <= 6);
    }

    /** A PNG picture, red on the left half and blue on the right. */
    private File redLeftBlueRight() throws Exception {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Columns 0 to 31 are red, 32 to 63 blue.
                image.setRGB(x, y, x < WIDTH / 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        // TemporaryFolder.newFile fails on a name already made, so this can be called only once
        // per test.
        File file = temp.newFile("picture.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Starts the editor as ui/ActionExecutor does and waits until the picture is in. */
    private PhotoSaver open(Uri picture) throws Exception {
        PhotoSaver saver = start(picture);
        waitFor("the picture to load", saver::isReady);
        settle(saver);
        return saver;
    }

    private PhotoSaver start(Uri picture) {
        return controllerFor(picture).get();
    }

    /** The editor started with the picture, with a GL thread for its photo view. */
    private ActivityController<PhotoSaver> controllerFor(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSaver.class);
        // The MIME type matches the PNG that redLeftBlueRight writes.
        intent.setDataAndType(picture, "image/png");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityController<PhotoSaver> controller = Robolectric.buildActivity(PhotoSaver.class, intent);
        // setup runs the activity through create, start and resume before any GL thread exists;
        // work the editor queues on its renderer meanwhile waits until gl.start below.
        controller.setup();
        // The GL thread drives the renderer field of the view directly; the frame size comes from
        // onSurfaceChanged in GlThread.run.
        GlThread gl = new GlThread(((PhotoView) controller.get().findViewById(R.id.photo_view)).renderer);
        glThreads.add(gl);
        gl.start();
        return controller;
    }

    // Requires exactly one file in the edited-pictures folder, so a test can call it after one
    // save only.
    private static File savedCopy(PhotoSaver saver) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                saver.getString(R.string.edited_photo_bucket_name));
        File[] files = dir.listFiles();
        // A null listing means the folder was never created, i.e. nothing was saved.
        assertNotNull("no copy saved in " + dir, files);
        assertEquals(1, files.length);
        return files[0];
    }

    private static View filterItem(PhotoSaver saver, int nameId) {
        ViewGroup items = (ViewGroup) saver.findViewById(R.id.filter_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child of filter_list is cast to MicroAction, so a child of any other type ends
            // the search with a ClassCastException.
            MicroAction item = (MicroAction) items.getChildAt(i);
            // Items are matched by the text their filter_tool gives, compared to the string
            // resource for the name.
            if (saver.getString(nameId).equals(item.filter_tool.GetDescription())) {
                return item;
            }
        }
        throw new AssertionError("no filter " + saver.getString(nameId));
    }

    /** The effect button of that type on the panel shown. */
    private static View shown(PhotoSaver saver, Class<?> type) {
        View found = findShown((ViewGroup) saver.findViewById(R.id.effects_bar_actions), type);
        assertNotNull("no " + type.getSimpleName() + " shown", found);
        return found;
    }

    // Depth first: a view of the type is returned only if isShown, meaning it and its ancestors
    // are visible, so buttons of the same type on hidden panels are passed over and their children
    // searched instead.
    private static View findShown(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && child.isShown()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findShown((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up on the view. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Down and up at (1, 1), 50 ms apart; idling the main looper then runs whatever the view
        // posted, such as its click.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the GL thread has nothing queued and the main thread nothing posted. */
    private void settle(PhotoSaver saver) throws Exception {
        PhotoRenderer renderer = ((PhotoView) saver.findViewById(R.id.photo_view)).renderer;
        GlThread gl = null;
        for (GlThread g : glThreads) {
            // The thread is picked by the renderer it was built with, since several editors may be
            // open in one test.
            if (g.renderer == renderer) {
                gl = g;
            }
        }
        final GlThread thread = gl;
        int[] quiet = { 0 };
        // Settled only after three checks in a row find the renderer queue empty, the GL thread
        // not busy and the main looper idle; a GL result posted to the main thread can queue new
        // GL work between two checks. Checks going idle, idle, busy, idle count 1, 2, 0, 1.
        waitFor("the editor to settle", () -> {
            boolean idle = renderer.queue.isEmpty() && !thread.busy
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        // The condition is tested before the deadline, so one that already holds returns at once
        // without idling anything.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            for (GlThread gl : glThreads) {
                // Checked on each round, a GL thread failure ends the wait at once with its cause
                // instead of as a timeout.
                gl.check();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the GL thread time to take queued tasks between main looper
            // idles.
            Thread.sleep(5);
        }
    }

    /**
     * The host's GL thread: the surface is made once, then one frame per queued task (PhotoView
     * renders when dirty, and asks again while tasks remain).
     */
    static class GlThread extends Thread {
        final PhotoRenderer renderer;
        volatile boolean running = true;
        volatile boolean busy;
        volatile Throwable failure;

        GlThread(PhotoRenderer renderer) {
            super("GLThread");
            this.renderer = renderer;
        }

        @Override
        public void run() {
            GLStandIn gl = new GLStandIn();
            try {
                renderer.onSurfaceCreated(gl, null);
                // The surface is created and sized 480x640 once, before any frame is drawn.
                renderer.onSurfaceChanged(gl, 480, 640);
                while (running) {
                    // busy is set before the frame is drawn and read by settle on the test thread,
                    // so a frame in progress keeps the editor from counting as settled.
                    busy = !renderer.queue.isEmpty();
                    if (busy) {
                        renderer.onDrawFrame(gl);
                    } else {
                        Thread.sleep(2);
                    }
                }
            } catch (Throwable t) {
                failure = t;
            }
            // Cleared on every exit, so settle never waits on a thread that has stopped.
            busy = false;
        }

        void check() {
            if (failure != null) {
                throw new AssertionError("the GL thread failed", failure);
            }
        }

        void finish() throws InterruptedException {
            // running is volatile, so the loop sees the change on its next turn.
            running = false;
            join(5000);
        }
    }

    /**
     * GLES20 as texture memory: a texture keeps the pixels put into it, and reading the frame
     * buffer gives those of the texture attached. Nothing is drawn and there is no GL renderer
     * (glGetString), so the editor takes its bitmap paths.
     */
    @Implements(GLES20.class)
    public static class TextureMemory {
        private static final Map<Integer, Bitmap> textures = new HashMap<>();
        /**
         * One counter names textures, framebuffers, shaders and programs, so no two objects get
         * the same name; it starts from 1, leaving 0 as GL's "no object".
         */
        private static int lastName;
        private static int bound;
        private static int frameBuffer;
        private static int attached;

        @Resetter
        public static synchronized void reset() {
            textures.clear();
            lastName = 0;
            bound = 0;
            frameBuffer = 0;
            attached = 0;
        }

        private static synchronized int newName() {
            return ++lastName;
        }

        static synchronized int pixel(int texture, int x, int y) {
            return textures.get(texture).getPixel(x, y);
        }

        static synchronized void upload(Bitmap bitmap) {
            // Stores a copy under the texture bound at the time, so later changes to the caller's
            // bitmap do not reach the texture.
            textures.put(bound, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        @Implementation
        protected static void glGenTextures(int n, int[] names, int offset) {
            for (int i = 0; i < n; i++) {
                names[offset + i] = newName();
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] names, int offset) {
            // Framebuffers draw their names from the same counter as textures.
            glGenTextures(n, names, offset);
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return newName();
        }

        @Implementation
        protected static int glCreateProgram() {
            return newName();
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            // Compile and link status both read as true, so shader setup goes through without a GL
            // driver.
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static synchronized void glBindTexture(int target, int texture) {
            bound = texture;
        }

        @Implementation
        protected static synchronized void glDeleteTextures(int n, int[] names, int offset) {
            for (int i = 0; i < n; i++) {
                textures.remove(names[offset + i]);
            }
        }

        @Implementation
        protected static synchronized void glTexImage2D(int target, int level, int internalformat, int width,
                int height, int border, int format, int type, Buffer pixels) {
            // The pixel buffer is not read: the bound texture gets a new empty bitmap of the given
            // size, which the editor can later attach to a framebuffer.
            textures.put(bound, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Implementation
        protected static synchronized void glBindFramebuffer(int target, int framebuffer) {
            // 0 is the default framebuffer, which glReadPixels treats as having nothing to read.
            frameBuffer = framebuffer;
        }

        @Implementation
        protected static synchronized void glFramebufferTexture2D(int target, int attachment, int textarget,
                int texture, int level) {
            // Only the last texture attached is remembered, whatever framebuffer is bound.
            attached = texture;
        }

        @Implementation
        protected static synchronized void glReadPixels(int x, int y, int width, int height, int format, int type,
                Buffer pixels) {
            // With the default framebuffer bound, or an attached texture that was deleted, the
            // caller's buffer is left untouched.
            Bitmap texture = frameBuffer != 0 ? textures.get(attached) : null;
            if (texture == null) {
                return;
            }
            int[] argb = new int[width * height];
            // The region is clamped to the texture: reading 64 wide from x = 10 of a 64-wide
            // texture takes 54 pixels per row, with the row stride still 64.
            texture.getPixels(argb, 0, width, x, y, Math.min(width, texture.getWidth() - x),
                    Math.min(height, texture.getHeight() - y));
            // Bitmap.copyPixelsFromBuffer takes the buffer's ints as ARGB.
            ((ByteBuffer) pixels).asIntBuffer().put(argb);
        }
    }

    @Implements(GLUtils.class)
    public static class TextureUpload {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Every bitmap the editor uploads through GLUtils lands in TextureMemory under the
            // texture bound at that moment.
            TextureMemory.upload(bitmap);
        }
    }
}
