package com.telsarel.gallery3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.gallery3d.data.FolderListManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.ScreenReader;

import glstandin.GLStandIn;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the program as its host does, under Robolectric, and prints what its screen shows.
 * The host's part only: the device's storage holds the pictures of the folder given in the
 * system property gallery.pictures (its sub-folders become folders of the storage, found whatever
 * the case of their names, as on a FAT card), the media provider has indexed them, the network is
 * off; then the activity that the manifest's
 * MAIN/LAUNCHER intent names is started, and the frames of its GL surface are drawn through the
 * GL stand-in until the screen stops changing.
 *
 *   mvn test -Dtest=GalleryLauncher -Dgallery.pictures=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryLauncher {
    /**
     * The host folder whose pictures fill the device's storage; without it the test in start() is
     * skipped, not run.
     */
    public static final String PICTURES_PROPERTY = "gallery.pictures";

    // Frames are drawn until the screen has not changed for STABLE_FRAMES frames, or TIMEOUT.
    private static final int FRAME_INTERVAL_MS = 50;
    /**
     * At 50 ms a frame, 20 equal frames in a row mean the screen held still for about a second (20
     * × 50 ms).
     */
    private static final int STABLE_FRAMES = 20;
    /**
     * Ends the drawing after 30 s even if the screen never settles; the last screen read is
     * returned then.
     */
    private static final long TIMEOUT_MS = 30000;

    @Test
    public void start() throws Exception {
        String folder = System.getProperty(PICTURES_PROPERTY);
        // Assume rather than assert: a run without the property counts as skipped, not failed.
        Assume.assumeTrue("no -D" + PICTURES_PROPERTY + "=<folder> given", folder != null);
        System.out.println(run(new File(folder)));
    }

    /**
     * Runs the program on the pictures of the folder and returns what its screen shows. Call it
     * inside a Robolectric test.
     */
    public static String run(File pictures) throws Exception {
        ActivityController<? extends Activity> controller = start(pictures);
        Activity activity = controller.get();

        StringBuilder out = new StringBuilder();
        out.append("started: ").append(activity.getClass().getName()).append('\n');
        GLRootView root = findGLRootView(activity.getWindow().getDecorView());
        if (root == null) {
            out.append("no GL surface on the screen\n");
        } else {
            out.append(drawUntilStable(activity, root));
        }
        // Ending the activity and idling the main looper runs what its pause, stop and destroy
        // post before the links go.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The lower-case links of the latest start are removed, so the host's folders are left as
        // they were.
        for (File alias : aliases) {
            alias.delete();
        }
        return out.toString();
    }

    /**
     * Replaced by each start(); run() deletes only the links of the start it made itself.
     */
    private static List<File> aliases = new ArrayList<File>();

    /**
     * Readies the device with the pictures of the folder (as run does) and starts the launcher;
     * the caller drives it and ends it. Call it inside a Robolectric test.
     */
    public static ActivityController<? extends Activity> start(File pictures) throws Exception {
        if (!pictures.isDirectory()) {
            throw new IOException("not a folder: " + pictures);
        }
        Context context = RuntimeEnvironment.getApplication();

        // The device: its storage with the pictures, indexed by the media provider, no network.
        // The app keeps the storage's path in static fields from its first start
        // (FolderListManager.externalRoot, MediaSet.tolaDir...), so a later test runs on that
        // folder too, emptied; and its singletons keep the earlier test's media objects bound to
        // their paths, which are let go so that this test's app makes its own.
        File storage = new File(FolderListManager.externalRoot);
        // Differs when an earlier test fixed the app's static storage path: that folder is
        // emptied, made the device's storage again, and the media objects still bound under Path's
        // root are let go.
        if (!storage.equals(Environment.getExternalStorageDirectory())) {
            deleteContents(storage);
            storage.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            // Path's private static root, read by reflection; a rename of the field makes this
            // throw NoSuchFieldException.
            Field root = Path.class.getDeclaredField("sRoot");
            root.setAccessible(true);
            unbindMediaObjects((Path) root.get(null));
        }
        // After the emptying, so the storage holds this folder's pictures only.
        copyTree(pictures, storage);
        HostMediaProvider media = Robolectric.setupContentProvider(HostMediaProvider.class,
                "media");
        // Scanned before the links are made: scan walks into every directory, links too, and would
        // index each picture of a capitalised folder a second time.
        media.scan(storage);
        aliases = addLowerCaseAliases(storage);
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network: the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The launcher named by the manifest.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        // Makes the intent name the resolved activity, as the launcher's intent does.
        intent.setClassName(context, info.activityInfo.name);
        Class<? extends Activity> klass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and makes it visible.
        return Robolectric.buildActivity(klass, intent).setup();
    }

    /**
     * A device's storage card is FAT: a name is found whatever its case, and the app looks its
     * folders up by lower-cased paths. The host's folders keep their case, so every folder on the
     * way to the storage, and in it, whose name is not lower case gets a lower-case alias (a
     * symbolic link beside it, which the picture scanner does not list). Returns the aliases made.
     */
    private static List<File> addLowerCaseAliases(File storage) throws IOException {
        List<File> made = new ArrayList<File>();
        // From the storage up to the file system's root, whose parent is null and ends the walk.
        for (File dir = storage.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            addLowerCaseAlias(dir, made);
        }
        addLowerCaseAliasesIn(storage, made);
        return made;
    }

    private static void addLowerCaseAliasesIn(File folder, List<File> made) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Links are not followed, so a folder is never aliased twice through its own link.
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                addLowerCaseAlias(file, made);
                addLowerCaseAliasesIn(file, made);
            }
        }
    }

    private static void addLowerCaseAlias(File dir, List<File> made) throws IOException {
        String name = dir.getName();
        // Locale.ROOT keeps the lower-casing the same whatever the default locale is.
        String lower = name.toLowerCase(Locale.ROOT);
        File parent = dir.getParentFile();
        if (parent == null || name.equals(lower)) {
            return;
        }
        File alias = new File(parent, lower);
        // exists() follows a link, isSymbolicLink also sees a dangling one; any name already there
        // is left alone. On a host that ignores case the alias already exists and nothing is made.
        if (!alias.exists() && !Files.isSymbolicLink(alias.toPath())) {
            // A relative target, resolved beside the link: parent/trip points at parent/Trip.
            Files.createSymbolicLink(alias.toPath(), Paths.get(name));
            made.add(alias);
        }
    }

    /**
     * Draws frames (the host's GL thread) between runs of the main looper, until what the
     * screen shows has stayed the same for a while.
     */
    public static String drawUntilStable(Activity activity, GLRootView root)
            throws InterruptedException {
        GLStandIn gl = new GLStandIn();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before layout the view may be 0 wide or high; the display's size is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        // Created and sized once before the first frame, in the order a GL thread calls them.
        root.onSurfaceCreated(gl, null);
        root.onSurfaceChanged(gl, width, height);

        String screen = null;
        int stable = 0;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end && stable < STABLE_FRAMES) {
            // Posted work (loads, invalidations) runs first, so the frame drawn next shows it.
            shadowOf(Looper.getMainLooper()).idle();
            root.onDrawFrame(gl);
            String now = ScreenReader.describe(activity, root);
            // screen is null on the first pass, so the count starts from the first screen read.
            if (now.equals(screen)) {
                stable++;
            } else {
                screen = now;
                stable = 0;
            }
            // Real time: the app's background threads get to run between frames.
            Thread.sleep(FRAME_INTERVAL_MS);
        }
        return screen + "GL draw calls: " + gl.drawCount + "\n";
    }

    /**
     * Depth first, in child order; the first GL root found wins, null when there is none.
     */
    public static GLRootView findGLRootView(View view) {
        if (view instanceof GLRootView) {
            return (GLRootView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLRootView found = findGLRootView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clears the media object of path and of every child still reachable; children the map's weak
     * references have lost are skipped. The values are copied so the map may change during the
     * walk.
     */
    private static void unbindMediaObjects(Path path) throws ReflectiveOperationException {
        path.setObject(null);
        Field field = Path.class.getDeclaredField("children");
        field.setAccessible(true);
        Map<?, ?> children = (Map<?, ?>) field.get(path);
        if (children == null) {
            return;
        }
        for (Object child : new ArrayList<Object>(children.values())) {
            Path childPath = (Path) ((WeakReference<?>) child).get();
            if (childPath != null) {
                unbindMediaObjects(childPath);
            }
        }
    }

    /**
     * Empties the folder but keeps it; links are deleted without going into them, so their targets
     * stay.
     */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copyTree(file, target);
            } else {
                InputStream in = new FileInputStream(file);
                OutputStream os = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
                // The provider takes date_added, date_modified and datetaken from the file's time,
                // so the copy keeps the original's.
                target.setLastModified(file.lastModified());
            }
        }
    }
}
