package com.telsarel.gallery3d.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * MIME type questions about local pictures and videos, answered from the file name.
 */
public class BitmapUtils {
    private static final HashMap MIME_TYPES = new HashMap();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/x-ms-bmp");
        MIME_TYPES.put("wbmp", "image/vnd.wap.wbmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("3gpp", "video/3gpp");
        MIME_TYPES.put("3g2", "video/3gpp2");
        MIME_TYPES.put("3gpp2", "video/3gpp2");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("ts", "video/mp2ts");
        MIME_TYPES.put("avi", "video/avi");
        MIME_TYPES.put("mpeg", "video/mpeg");
    }

    private BitmapUtils() {
    }

    /**
     * From the extension of the path, case ignored; extensions not known here are asked of the
     * system's MimeTypeMap, and the wildcard type is returned when nobody knows.
     */
    public static String getMimeType(String path) {
        if (path != null) {
            int slash = path.lastIndexOf('/');
            int dot = path.lastIndexOf('.');
            // Only a dot after the last slash starts an extension: for /sdcard/a.b/photo the dot
            // is inside a folder name and the wildcard type comes back.
            if (dot > slash) {
                // Locale.ENGLISH keeps uppercase extensions such as GIF from lowering to a dotless
                // i under a Turkish locale.
                String extension = path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
                String type = (String) MIME_TYPES.get(extension);
                if (type == null) {
                    // Asked only for extensions not in the table above.
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                if (type != null) {
                    return type;
                }
            }
        }
        // Also returned for a null path or a name ending in a dot.
        return "*/*";
    }

    /**
     * Only JPEG keeps a rotation (in its EXIF orientation) without re-encoding.
     */
    public static boolean isRotationSupported(String mimeType) {
        // Compared case-insensitively, so IMAGE/JPEG counts too.
        return mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).equals("image/jpeg");
    }

    /**
     * Any still picture can be printed.
     */
    public static boolean isPrintSupported(String mimeType) {
        // Includes every image type, animated GIF as well.
        return mimeType != null && mimeType.toLowerCase(Locale.ENGLISH).startsWith("image/");
    }
}
