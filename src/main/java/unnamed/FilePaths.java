package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app wall keeps its downloads: the app's own external files folder "appwall" (its
 * internal files folder when there is no external storage).
 */
public class FilePaths {

    private FilePaths() {
    }

    public static File getDownloadDir() {
        Context context = AppWallManager.getInstance().getContext();
        // null when external storage is not available.
        File dir = context.getExternalFilesDir("appwall");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "appwall");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * The file a download from url is saved to; each url has its own.
     */
    public static String getDownloadFilePath(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // Only the last path segment is kept, and any other character becomes '_'; e.g. "my
        // app.apk" becomes "my_app.apk".
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() == 0) {
            name = "download";
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        String file = Integer.toHexString(url.hashCode()) + "_" + name;
        return new File(getDownloadDir(), file).getAbsolutePath();
    }
}
