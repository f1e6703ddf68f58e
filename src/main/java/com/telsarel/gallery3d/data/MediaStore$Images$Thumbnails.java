package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Both URIs are declared in one statement and end in /images/thumbnails.
 */
public class MediaStore$Images$Thumbnails implements BaseColumns {
    public final static Uri INTERNAL_CONTENT_URI = getContentUri("internal"),
            EXTERNAL_CONTENT_URI = getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/images/thumbnails");
    }
}
