package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MediaStore$Audio$Albums implements MediaStore$Audio$AlbumColumns, BaseColumns {
    /**
     * Built once when the class loads, from the same helper as any other volume, so the two
     * constants always match getContentUri.
     */
    public static final Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");

    public static final Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/audio/albums");
    }
}
