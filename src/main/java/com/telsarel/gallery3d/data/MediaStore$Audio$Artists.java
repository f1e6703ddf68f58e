package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MediaStore$Audio$Artists implements MediaStore$Audio$ArtistColumns, BaseColumns {
    public static final Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");

    public static final Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/audio/artists");
    }
}
