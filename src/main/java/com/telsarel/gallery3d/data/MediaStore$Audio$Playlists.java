package com.telsarel.gallery3d.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The URI ends in /audio/playlists and follows the same volume rule as the other audio tables.
 */
public final class MediaStore$Audio$Playlists implements BaseColumns, MediaStore$Audio$PlaylistsColumns {
    public final static Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");
    public final static Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");

    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/audio/playlists");
    }
}
