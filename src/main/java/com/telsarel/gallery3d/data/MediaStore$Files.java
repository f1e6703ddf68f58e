package com.telsarel.gallery3d.data;

import android.net.Uri;

/**
 * Only the helper is given here, with no fixed internal or external constant; its path ends in
 * /file.
 */
public final class MediaStore$Files {
    public static Uri getContentUri(String volumeName) {
        return Uri.parse("content://media" +
                "/" + volumeName + "/file");
    }
}
