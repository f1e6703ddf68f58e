package com.telsarel.gallery3d.data;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The details of a media object as key/value pairs, iterated in key order. Keys used here: 1
 * title, 3 date and time, 4 location (double[2]), 5 width, 6 height, 7 orientation, 10 file size,
 * 11 item count, 12 resolution ("width*height"), 100 camera make, 101 model, 102 flash, 103 focal
 * length, 104 white balance, 105 aperture, 107 exposure time, 108 ISO, 200 path.
 */
public class MediaDetails implements Iterable {
    /**
     * A TreeMap, so iteration runs in ascending key order whatever the order details were added
     * in.
     */
    private final TreeMap details = new TreeMap();

    public void addDetail(int index, Object value) {
        // Adding a second value under the same index replaces the earlier one.
        details.put(Integer.valueOf(index), value);
    }

    public Object getDetail(int index) {
        return details.get(Integer.valueOf(index));
    }

    public int size() {
        return details.size();
    }

    /**
     * Iterates Map.Entry pairs of Integer key and value, in key order.
     */
    @Override
    public Iterator iterator() {
        return details.entrySet().iterator();
    }

    /**
     * Adds what the file's EXIF block holds. Width and height are always added, as strings, "0"
     * when the file gives none, and so is the resolution (12), e.g. "0*0", so that callers can
     * tell when to measure the picture themselves. A file that cannot be read adds only those.
     */
    public static void extractExifInfo(MediaDetails details, String filePath) {
        int width = 0;
        int height = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // getAttributeInt gives the default 0 when the tag is absent. That is how "0" reaches
            // the size keys.
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            setExifData(details, exif, ExifInterface.TAG_ORIENTATION, 7);
            setExifData(details, exif, ExifInterface.TAG_MAKE, 100);
            setExifData(details, exif, ExifInterface.TAG_MODEL, 101);
            setExifData(details, exif, ExifInterface.TAG_FLASH, 102);
            setExifData(details, exif, ExifInterface.TAG_FOCAL_LENGTH, 103);
            setExifData(details, exif, ExifInterface.TAG_WHITE_BALANCE, 104);
            setExifData(details, exif, ExifInterface.TAG_APERTURE, 105);
            setExifData(details, exif, ExifInterface.TAG_EXPOSURE_TIME, 107);
            setExifData(details, exif, ExifInterface.TAG_ISO, 108);
        } catch (IOException e) {
            // no EXIF block to read: only the size keys below are added
        }
        // This runs after the try, so it also happens when the file could not be read. A file that
        // fails partway keeps the tags already set.
        details.addDetail(5, String.valueOf(width));
        details.addDetail(6, String.valueOf(height));
        details.addDetail(12, width + "*" + height);
    }

    /**
     * Tags the file lacks add nothing, so a missing key means no value rather than a null value.
     */
    private static void setExifData(MediaDetails details, ExifInterface exif, String tag, int key) {
        String value = exif.getAttribute(tag);
        if (value != null) {
            details.addDetail(key, value);
        }
    }
}
