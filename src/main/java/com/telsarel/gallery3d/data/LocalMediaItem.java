package com.telsarel.gallery3d.data;

import android.database.Cursor;

import com.telsarel.gallery3d.util.EncryptUtil;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Local media item that carries location, size, date and orientation fields. Location defaults to
 * 0,0.
 */
public abstract class LocalMediaItem extends MediaItem {
    public double latitude;
    public double longitude;
    public String mimeType;
    public long fileSize2;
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
     * The id is renewed only when updateFromCursor reports a change, so the version moves only on
     * real updates.
     */
    public void updateContent(Cursor cursor) {
        if (updateFromCursor(cursor)) {
            id = nextVersionNumber();
        }
    }

    @Override
    public MediaDetails getDetails(int index) {
        MediaDetails details = super.getDetails(index);
        // Index 0 adds the title and the raw caption, and index 1 adds the caption decrypted.
        switch (index) {
        case 0:
            details.addDetail(200, title);
            details.addDetail(1, caption);
            break;

        case 1:
            String s = EncryptUtil.decrypt(caption);
            details.addDetail(1, s);
            break;
        }
        details.addDetail(3, DateFormat.getDateTimeInstance().format(new Date(dateTaken2)));
        if (GalleryUtils.isValidLocation(latitude, longitude)) {
            details.addDetail(4, new double[] { latitude, longitude });
        }
        // When no size is stored, the size is read from the file named by title and kept in
        // fileSize2. If it is still not positive, the size detail is left out.
        if(fileSize2 <= 0) {
        	File file = new File(title);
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

    public int getOrientation() {
        return orientation2;
    }
}
