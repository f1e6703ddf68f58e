package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Same pattern as image thumbnails, with paths ending in /video/thumbnails.
 */
public class MediaStore$Video$Thumbnails implements BaseColumns {
    public final static Uri INTERNAL_CONTENT_URI = getContentUri("internal"),
            EXTERNAL_CONTENT_URI = getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/video/thumbnails");
    }
}
