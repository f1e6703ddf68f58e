package com.telsarel.gallery3d.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.telsarel.gallery3d.app.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's storage mount points (built-in "sd card", removable cards, USB drives), always
 * with the primary external storage first. Found from the app's external files folders and from
 * /proc/mounts. Each call returns a new list, so callers may change it.
 */
public class Dev_MountInfo {
    private static final String TAG = "Dev_MountInfo";
    private static final String MOUNTS_FILE = "/proc/mounts";
    private static final String APP_DATA_MARKER = "/Android/data/";
    /**
     * File systems that removable or emulated storage is mounted with.
     */
    private static final List STORAGE_FS_TYPES = Arrays.asList(new String[] {
            "vfat", "exfat", "texfat", "sdcardfs", "fuse", "ntfs", "tntfs" });
    /**
     * Mount points under /mnt and /storage that are system views of storage, not storage.
     */
    private static final String[] SYSTEM_MOUNT_PREFIXES = {
            "/mnt/secure", "/mnt/asec", "/mnt/obb", "/mnt/runtime", "/mnt/user", "/mnt/expand",
            "/mnt/media_rw", "/mnt/pass_through", "/mnt/installer", "/mnt/androidwritable",
            "/mnt/vendor", "/mnt/product", "/mnt/shell", "/storage/emulated", "/storage/self" };

    /**
     * One shared object for the process; it keeps the application context so that an Activity
     * passed in is not held after it closes.
     */
    private static Dev_MountInfo instance;
    private final Context context;

    private Dev_MountInfo(Context context) {
        this.context = context;
    }

    public static synchronized Dev_MountInfo getInstance(Context context) {
        if (instance == null) {
            // When the given context has no application context, that context is kept instead.
            Context app = context.getApplicationContext();
            instance = new Dev_MountInfo(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Every storage root known, mounted or not, primary first.
     */
    public ArrayList getStoragePaths() {
        ArrayList paths = new ArrayList();
        // Added first so the primary always sits at index 0; addOnce then drops any later copy of
        // it.
        paths.add(primaryRoot());
        // getExternalFilesDirs exists from API 19; older systems rely only on SECONDARY_STORAGE
        // and /proc/mounts.
        if (Build.VERSION.SDK_INT >= 19) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    // e.g. /storage/1A2B-3C4D/Android/data/<package>/files gives /storage/1A2B-3C4D
                    if (dir != null) {
                        String path = dir.getAbsolutePath();
                        int marker = path.indexOf(APP_DATA_MARKER);
                        // marker > 0 skips paths without the marker (-1) and paths that start with
                        // it (0), which would give an empty root.
                        if (marker > 0) {
                            addOnce(paths, path.substring(0, marker));
                        }
                    }
                }
            }
        }
        ArrayList mounted = readStorageMounts();
        for (int i = 0; i < mounted.size(); i++) {
            addOnce(paths, (String) mounted.get(i));
        }
        return paths;
    }

    /**
     * The storage roots that can be read now, primary first (when it is mounted).
     */
    public ArrayList getMountedPaths() {
        ArrayList paths = getStoragePaths();
        ArrayList mounted = new ArrayList();
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            if (isMounted(path)) {
                mounted.add(path);
            }
        }
        return mounted;
    }

    /**
     * The paths a folder scan of one root must not walk into: every storage root (each one is
     * scanned on its own) and the system mounts that lie inside a storage root, such as
     * /mnt/sdcard/.android_secure.
     */
    public ArrayList getExcludedPaths() {
        ArrayList roots = getStoragePaths();
        ArrayList excluded = new ArrayList(roots);
        ArrayList points = readMountPoints();
        for (int i = 0; i < points.size(); i++) {
            // Index 1 is the mount point, as readMountPoints builds each entry.
            String point = ((String[]) points.get(i))[1];
            for (int j = 0; j < roots.size(); j++) {
                // The added "/" keeps /storage/sdcard10 from counting as inside /storage/sdcard1.
                // A root itself is already in the list.
                if (point.startsWith((String) roots.get(j) + "/")) {
                    addOnce(excluded, point);
                    break;
                }
            }
        }
        return excluded;
    }

    private boolean isMounted(String path) {
        // The primary uses the no-argument state call, which works on every API level.
        if (path.equals(primaryRoot())) {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
        File root = new File(path);
        // getExternalStorageState(File) exists from API 21; before that, a readable folder counts
        // as mounted.
        if (Build.VERSION.SDK_INT >= 21) {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(root));
        }
        return root.isDirectory() && root.canRead();
    }

    static String primaryRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Storage roots other than the primary one that can be found without a Context: the
     * SECONDARY_STORAGE variable of older systems, then storage mounts in /proc/mounts.
     */
    static ArrayList readStorageMounts() {
        ArrayList paths = new ArrayList();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // The variable is a colon-separated list. Empty pieces from "::" or a trailing colon
            // are skipped.
            String[] parts = secondary.split(":");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].length() > 0) {
                    addOnce(paths, parts[i]);
                }
            }
        }
        String primary = primaryRoot();
        ArrayList points = readMountPoints();
        for (int i = 0; i < points.size(); i++) {
            String[] entry = (String[]) points.get(i);
            String point = entry[1];
            // The primary is left out because getStoragePaths adds it on its own.
            if (STORAGE_FS_TYPES.contains(entry[2])
                    && (point.startsWith("/storage/") || point.startsWith("/mnt/"))
                    && !isSystemMount(point) && !point.equals(primary)) {
                addOnce(paths, point);
            }
        }
        return paths;
    }

    /**
     * Each entry is {device, mount point, file system type}; an unreadable table gives none.
     */
    private static ArrayList readMountPoints() {
        ArrayList points = new ArrayList();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MOUNTS_FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are split on single spaces, which works because spaces inside a path are
                // written as \040. Lines with fewer than three fields are dropped.
                String[] fields = line.split(" ");
                if (fields.length >= 3) {
                    points.add(new String[] { fields[0], unescape(fields[1]), fields[2] });
                }
            }
        } catch (IOException e) {
            TLog.w(TAG, "cannot read " + MOUNTS_FILE, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return points;
    }

    /**
     * The mount table writes a space in a path as \040 (octal), and likewise tab, newline, '\'.
     */
    private static String unescape(String field) {
        if (field.indexOf('\\') < 0) {
            return field;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            // A backslash that is not followed by three octal digits is kept as it is. For
            // "a\040b", 040 octal is 32, so the result is "a b", and i += 3 skips the digits.
            if (c == '\\' && isOctal(field, i + 1)) {
                sb.append((char) Integer.parseInt(field.substring(i + 1, i + 4), 8));
                i += 3;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isOctal(String s, int start) {
        if (start + 3 > s.length()) {
            return false;
        }
        for (int i = start; i < start + 3; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '7') {
                return false;
            }
        }
        return true;
    }

    private static boolean isSystemMount(String point) {
        for (int i = 0; i < SYSTEM_MOUNT_PREFIXES.length; i++) {
            if (point.equals(SYSTEM_MOUNT_PREFIXES[i])
                    || point.startsWith(SYSTEM_MOUNT_PREFIXES[i] + "/")) {
                return true;
            }
        }
        return false;
    }

    private static void addOnce(ArrayList list, String path) {
        // The first position of a path wins, so the order of adding decides the order of the
        // result.
        if (!list.contains(path)) {
            list.add(path);
        }
    }
}
