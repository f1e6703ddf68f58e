package com.telsarel.gallery3d.data;

import android.net.Uri;

/**
 * Unlike the album and artist classes, this one reaches BaseColumns only through the media column
 * chain.
 */
public final class MediaStore$Audio$Media implements MediaStore$Audio$AudioColumns {

    public final static Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");

    public final static Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");


    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/audio/media");
    }

}
