package com.telsarel.gallery3d.data;

import android.net.Uri;

public final class MediaStore$Images$Media implements MediaStore$Images$ImageColumns {

    public final static Uri INTERNAL_CONTENT_URI =
            getContentUri("internal");

    public final static Uri EXTERNAL_CONTENT_URI =
            getContentUri("external");


    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media/"
                + volumeName + "/images/media");
    }
}
