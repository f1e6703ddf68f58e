package com.telsarel.gallery3d.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the small JPEG thumbnail a camera stores in a picture's EXIF data.
 */
public class GetThumbnail {

    private GetThumbnail() {
    }

    /**
     * Returns the thumbnail's JPEG bytes, or null when the file has none.
     */
    public static byte[] getExifThumbnail(String filePath) throws IOException {
        // The constructor reads the file and throws IOException when it cannot.
        ExifInterface exif = new ExifInterface(filePath);
        return exif.getThumbnail();
    }
}
