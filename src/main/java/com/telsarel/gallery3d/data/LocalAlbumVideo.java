package com.telsarel.gallery3d.data;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.io.File;
import java.util.ArrayList;

/**
 * A video on local storage, known by its file. Its thumbnail is a frame of the video; it is played
 * by its file URI.
 */
public class LocalAlbumVideo extends LocalMediaItem {
    public static final Path ITEM_PATH = Path.fromString("/local/video/item");

    /**
     * The MediaStore columns a video is read from; _id must be first.
     */
    static final String[] PROJECTION = LocalAlbumAll.itemProjection;

    private final GalleryApp app;

    public LocalAlbumVideo(Path path, GalleryApp app, Cursor cursor) {
        super(path, nextVersionNumber());
        this.app = app;
        updateContent(cursor);
    }

    public LocalAlbumVideo(Path path, GalleryApp app, String filePath, long timeModified) {
        super(path, nextVersionNumber());
        this.app = app;
        this.filePath = filePath;
        // Built from a file alone, so the file's modified time is used as the date taken.
        this.dateTaken = timeModified;
    }

    @Override
    protected boolean updateFromCursor(Cursor cursor) {
        boolean changed = updateCommonFields(cursor);
        int i = cursor.getColumnIndex("duration");
        // A missing duration column keeps the old duration. A new value marks the item as changed.
        if (i >= 0 && duration != cursor.getInt(i)) {
            duration = cursor.getInt(i);
            changed = true;
        }
        return changed;
    }

    @Override
    public ThreadPool$Job requestImage(int type) {
        return new VideoThumbnailRequest(app, path, type, filePath, dateTaken, id);
    }

    /**
     * A video has no picture of its own to show in full.
     */
    @Override
    public ThreadPool$Job requestFullImage() {
        throw new UnsupportedOperationException("cannot decode a video as an image");
    }

    @Override
    public int getMediaType() {
        // 4 is the video type, matching the type numbers FilterSource uses.
        return 4;
    }

    /**
     * Delete (1), share (4), play (0x80) and details (0x400).
     */
    @Override
    public int getSupportedOperations() {
        return 0x485;
    }

    @Override
    public Uri getPlaybackUri() {
        return Uri.fromFile(new File(filePath));
    }

    @Override
    public Uri getContentUri() {
        return Uri.fromFile(new File(filePath));
    }

    @Override
    public Uri getFileUri() {
        return Uri.fromFile(new File(filePath));
    }

    @Override
    public MediaDetails getDetails(int type) {
        MediaDetails details = super.getDetails(type);
        // A zero or unknown duration is left out of the details rather than shown as 0.
        if (duration > 0) {
            details.addDetail(8, Integer.valueOf(duration));
        }
        return details;
    }

    @Override
    public boolean existsIn(String folderPath) {
        // Only the name is compared, so a different file with the same name counts as present.
        return new File(folderPath, new File(filePath).getName()).exists();
    }

    @Override
    public boolean existsInAny(ArrayList folderPaths) {
        for (int i = 0; i < folderPaths.size(); i++) {
            if (existsIn((String) folderPaths.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the file into the folder (a clashing name gets the current time as a prefix), then
     * drops the old MediaStore row and asks the scanner to index the new file.
     */
    @Override
    public void moveTo(String folderPath) {
        moveTo(folderPath, new File(filePath).getName());
    }

    @Override
    public void moveTo(String folderPath, String fileName) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File src = new File(filePath);
        File dst = new File(folder, fileName);
        // Nothing is moved when the source is missing or the target is the same path, ignoring
        // case.
        if (!src.exists() || src.getAbsolutePath().equalsIgnoreCase(dst.getAbsolutePath())) {
            return;
        }
        if (dst.exists()) {
            // E.g. clip.mp4 becomes the current milliseconds followed by clip.mp4.
            dst = new File(folder, System.currentTimeMillis() + fileName);
        }
        // renameTo can fail, e.g. across storage volumes. The item then keeps its old path and
        // MediaStore row.
        if (!src.renameTo(dst)) {
            return;
        }
        // The old row is matched by the old path, so filePath must only change after this delete.
        app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[] { filePath });
        app.getAndroidContext().sendBroadcast(new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dst)));
        filePath = dst.getAbsolutePath();
    }

    /**
     * Removes the MediaStore row, then the file.
     */
    @Override
    public void delete() {
        GalleryUtils.checkThread();
        app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[] { filePath });
        File f = new File(filePath);
        // A missing file or a directory at the path is left alone; the row is deleted either way.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Decodes a frame of the video as its thumbnail, cached like a picture's.
     */
    private static class VideoThumbnailRequest extends ImageCacheRequest {
        private final String filePath;

        VideoThumbnailRequest(GalleryApp app, Path path, int type, String filePath,
                long dateModified, long version) {
            super(app, path, type, LocalAlbumImage.getTargetSize(type), dateModified, version, 0);
            this.filePath = filePath;
        }

        @Override
        public Bitmap decodeImage(ThreadPool$JobContext jc, int type) {
            // The same frame is taken from the file whatever the type, and the job is not checked
            // for cancellation.
            return BitmapUtils.createVideoThumbnail(filePath);
        }
    }
}
