/*
 * Base for device images and videos that keeps the MediaStore fields both share: location, MIME
 * type, size, date taken and orientation. Subclasses supply updateFromCursor, and
 * updateCommonFields reads the shared columns for them and reports whether anything changed.
 * updateContent gives the item a new version id only after a real change. getDetails adds the
 * path, caption, date, location and size to the list that MediaItem builds.
 */
package com.telsarel.gallery3d.data;

import android.database.Cursor;

import com.telsarel.gallery3d.util.EncryptUtil;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public abstract class LocalMediaItem extends MediaItem {
    /**
     * Both stay 0.0 until a cursor sets them. getDetails shows them only when
     * GalleryUtils.isValidLocation accepts the pair.
     */
    public double latitude;
    public double longitude;
    public String mimeType;
    /**
     * Size in bytes from the _size column, or from the file itself once getDetails has found it
     * not positive.
     */
    public long fileSize2;
    /**
     * Mirrored into the inherited dateTaken whenever a cursor changes it.
     */
    public long dateTaken2;
    public int orientation2;
    public int typeCode;

    public LocalMediaItem(Path path, long versionKey) {
        super(path, versionKey);
        latitude = 0.0D;
        longitude = 0.0D;
    }

    @Override
    public void getLatLong(double[] latLong) {
        latLong[0] = latitude;
        latLong[1] = longitude;
    }

    protected abstract boolean updateFromCursor(Cursor cursor);

    /**
     * Reads the MediaStore columns both images and videos have (by name, so any projection
     * holding them will do) and reports whether any value changed.
     */
    protected boolean updateCommonFields(Cursor cursor) {
        boolean changed = false;
        int i;
        // Each column is looked up by name, and a missing one (index -1) leaves its field
        // unchanged. String columns replace a field only when non-null, so a null column never
        // clears a known value.
        if ((i = cursor.getColumnIndex("_id")) >= 0 && mediaId != cursor.getLong(i)) {
            mediaId = cursor.getLong(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("_data")) >= 0) {
            String s = cursor.getString(i);
            if (s != null && !s.equals(filePath)) {
                filePath = s;
                changed = true;
            }
        }
        if ((i = cursor.getColumnIndex("title")) >= 0) {
            String s = cursor.getString(i);
            if (s != null && !s.equals(title)) {
                title = s;
                changed = true;
            }
        }
        if ((i = cursor.getColumnIndex("mime_type")) >= 0) {
            String s = cursor.getString(i);
            if (s != null && !s.equals(mimeType)) {
                mimeType = s;
                changed = true;
            }
        }
        if ((i = cursor.getColumnIndex("latitude")) >= 0 && latitude != cursor.getDouble(i)) {
            latitude = cursor.getDouble(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("longitude")) >= 0 && longitude != cursor.getDouble(i)) {
            longitude = cursor.getDouble(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("datetaken")) >= 0 && dateTaken2 != cursor.getLong(i)) {
            dateTaken2 = cursor.getLong(i);
            // The inherited dateTaken, which getDetails formats, is kept equal to dateTaken2.
            dateTaken = dateTaken2;
            changed = true;
        }
        if ((i = cursor.getColumnIndex("_size")) >= 0 && fileSize2 != cursor.getLong(i)) {
            fileSize2 = cursor.getLong(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("width")) >= 0 && width != cursor.getInt(i)) {
            width = cursor.getInt(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("height")) >= 0 && height != cursor.getInt(i)) {
            height = cursor.getInt(i);
            changed = true;
        }
        if ((i = cursor.getColumnIndex("orientation")) >= 0 && orientation2 != cursor.getInt(i)) {
            orientation2 = cursor.getInt(i);
            changed = true;
        }
        return changed;
    }

    public void updateContent(Cursor cursor) {
        // Only a row that changed some field advances id, so re-reading an unchanged row keeps the
        // same version.
        if (updateFromCursor(cursor)) {
            id = nextVersionNumber();
        }
    }

    @Override
    public MediaDetails getDetails(int index) {
        MediaDetails details = super.getDetails(index);
        // Index 0 adds the path and the raw caption, and index 1 adds the caption decrypted.
        switch (index) {
        case 0:
            details.addDetail(200, filePath);
            details.addDetail(1, caption);
            break;

        case 1:
            String s = EncryptUtil.decrypt(caption);
            details.addDetail(1, s);
            break;
        }
        // The date is formatted in the default locale's date-time style.
        details.addDetail(3, DateFormat.getDateTimeInstance().format(new Date(dateTaken)));
        if (GalleryUtils.isValidLocation(latitude, longitude)) {
            details.addDetail(4, new double[] { latitude, longitude });
        }
        // When no size is stored, the size is read from the file at filePath and kept in
        // fileSize2. If it is still not positive, the size detail is left out.
        if(fileSize2 <= 0) {
        	File file = new File(filePath);
            if (file != null && file.exists() && file.isFile()) {
                fileSize2 = file.length();
            }
        }        
        if(fileSize2 > 0)
        	details.addDetail(10, Long.valueOf(fileSize2));
        
        return details;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public long getSize() {
        return fileSize2;
    }

    @Override
    public long getDateTakenValue() {
        return dateTaken2;
    }

    /**
     * Value of the orientation column, or 0 until a cursor supplies one.
     */
    public int getOrientation() {
        return orientation2;
    }
}
