package com.telsarel.gallery3d.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.MediaItem;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the pages and the data layer: thread checks, screen size and density,
 * the spinner, locations and a few formatting bits.
 */
public class GalleryUtils {
    private static final String TAG = "GalleryUtils";
    private static final double METERS_PER_MILE = 1609.344;

    private static final float pixelDensity;
    /**
     * The screen width in pixels, read once from the display metrics.
     */
    public static int screenWidth;

    static {
        // These are the system display's metrics, read once when the class loads. A later rotation
        // does not update screenWidth.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        pixelDensity = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    private GalleryUtils() {
    }

    /**
     * Fails on the GL render thread (GLSurfaceView names it "GLThread n"), where blocking work
     * would stall the frames.
     */
    public static void assertNotInRenderThread() {
        // The match is by thread name only, so any other thread named "GLThread…" fails too.
        if (Thread.currentThread().getName().startsWith("GLThread")) {
            throw new AssertionError("should not be called in the render thread");
        }
    }

    /**
     * The caller does blocking database or file work: it fails on the GL render thread, as
     * assertNotInRenderThread does. The UI thread may do it (the pages read a whole album's
     * selection there, SelectionManager.getSelected).
     */
    public static void checkBackgroundThread() {
        assertNotInRenderThread();
    }

    /**
     * Same check as checkBackgroundThread.
     */
    public static void checkThread() {
        checkBackgroundThread();
    }

    /**
     * A folder scan reads the whole storage, so it is started only off the main thread.
     */
    public static void prepareScan() {
        checkBackgroundThread();
    }

    /**
     * Meters to miles.
     */
    public static double convertDistance(float meters) {
        // For example, 1609.344 m gives 1.0 and 5000 m gives about 3.107.
        return meters / METERS_PER_MILE;
    }

    public static float getPixelDensity() {
        return pixelDensity;
    }

    /**
     * Same as getPixelDensity.
     */
    public static float getDensity() {
        return getPixelDensity();
    }

    public static float dpToPixel(float dp) {
        return pixelDensity * dp;
    }

    /**
     * The format gets the latitude first, e.g. "(%f,%f)" gives "(22.543096,114.057865)". Numbers
     * always use '.' whatever the locale.
     */
    public static String formatLatitudeLongitude(String format, double latitude, double longitude) {
        // Locale.ENGLISH keeps a comma-decimal locale from writing "22,543096", which would blur
        // into the comma between the two numbers.
        return String.format(Locale.ENGLISH, format, latitude, longitude);
    }

    /**
     * 0,0 is what the media store keeps for "no location"; anything out of range is not a place
     * either.
     */
    public static boolean isValidLocation(double latitude, double longitude) {
        // This is an exact compare, so a real place at 0,0 also counts as having no location.
        if (latitude == 0.0 && longitude == 0.0) {
            return false;
        }
        return latitude >= -90.0 && latitude <= 90.0 && longitude >= -180.0 && longitude <= 180.0;
    }

    /**
     * Two bytes per char, high byte first; used as a cache key, so the result must stay stable.
     */
    public static byte[] getBytes(String in) {
        byte[] result = new byte[in.length() * 2];
        int output = 0;
        for (int i = 0; i < in.length(); i++) {
            char ch = in.charAt(i);
            // Unlike String.getBytes, the result never depends on the platform charset.
            result[output++] = (byte) (ch >>> 8);
            result[output++] = (byte) ch;
        }
        return result;
    }

    /**
     * True when the whole input matches the regular expression.
     */
    public static boolean matchesPattern(String regex, String input) {
        // The regex is compiled on every call. A bad regex throws PatternSyntaxException.
        return Pattern.matches(regex, input);
    }

    /**
     * A picture at least twice as wide as it is high.
     */
    public static boolean isPanorama(MediaItem item) {
        if (item == null) {
            return false;
        }
        int width = item.getWidth();
        int height = item.getHeight();
        // height > 0 leaves out items whose size is unknown (0). For example, 4000x2000 counts and
        // 3999x2000 does not.
        return height > 0 && width >= 2 * height;
    }

    /**
     * Items drawn with the special (panorama) mark; same test as isPanorama.
     */
    public static boolean isSpecialItem(MediaItem item) {
        return isPanorama(item);
    }

    /**
     * Fills matrix (column-major, 16 floats) with a projection that looks at the plane z = 0 from
     * (x, y) at distance -z: points on that plane keep their place, nearer ones grow and farther
     * ones shrink towards (x, y).
     */
    public static void setViewPointMatrix(float[] matrix, float x, float y, float z) {
        // The array may hold old values, so every entry not set below must be 0.
        Arrays.fill(matrix, 0, 16, 0f);
        // For z = -1000 and x = y = 0: point (100, 0, -500) lands at 200, point (100, 0, 500) at
        // about 66.7, and point (100, 0, 0) stays at 100.
        matrix[0] = -z;
        matrix[5] = -z;
        matrix[8] = x;
        matrix[9] = y;
        matrix[10] = 1f;
        matrix[11] = 1f;
        matrix[15] = -z;
    }

    /**
     * Shows or hides the activity's loading spinner; the activity must be a MainActivity.
     */
    public static void setSpinnerVisibility(Activity activity, boolean visible) {
        SpinnerVisibilitySetter.getInstance(activity).setSpinnerVisible(visible);
    }

    /**
     * Same as setSpinnerVisibility.
     */
    public static void setProgressVisible(Activity activity, boolean visible) {
        setSpinnerVisibility(activity, visible);
    }

    /**
     * Shows the picture and text that tell how to pick the sender's hotspot; OK opens the
     * system's Wi-Fi list, and the caller's screen is back when the user returns from it.
     */
    public static void showSelectDialog(final Activity activity, Class<?> caller, int imageId,
            int messageId) {
        // caller is used only for this log line.
        TLog.d(TAG, "select dialog for " + caller.getSimpleName());
        ImageView image = new ImageView(activity);
        image.setImageResource(imageId);
        image.setAdjustViewBounds(true);
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setView(image)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
