package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MediaStore$Audio$Genres implements BaseColumns, MediaStore$Audio$GenresColumns {
    public final static Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");

    public final static Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/audio/genres");
    }
}
