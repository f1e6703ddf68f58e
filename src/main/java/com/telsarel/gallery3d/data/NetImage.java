package com.telsarel.gallery3d.data;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Photo;
import com.telsarel.gallery3d.util.CoverHelper;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.net.wup.WupHandler;

import java.io.File;

/**
 * A photo of a shared album, read from the login provider's photo table. Its picture is the local
 * file when there is one (the sender's own upload, or a copy downloaded earlier) and otherwise is
 * fetched from the album server at the size asked; thumbnails are cached like local ones.
 */
public class NetImage extends MediaItem {
    public static final Path ITEM_PATH = Path.fromString("/net/image/item");
    /** The default covers of circles, one child per index. */
    public static final Path COVER_PATH = Path.fromString("/net/image/cover");

    /**
     * The columns of the action table (one group of photos added to an album).
     */
    public static final String[] ACTION_PROJECTION = {
        "uid", "title", "time", "album_uid", "creater_id"
    };

    /**
     * The columns of the photo table.
     */
    public static final String[] PHOTO_PROJECTION = {
        "uid", "title", "action_uid", "seq", "local_filepath"
    };

    /** Picture sizes of the server's EPicType. */
    private static final int PIC_SMALL = 0;
    /**
     * Server picture sizes: 0 small (thumbnails), 2 large (screen and full view).
     */
    private static final int PIC_LARGE = 2;

    private final GalleryApp app;
    /** The photo's id on the server. */
    public int uid;
    /** The action (group) the photo was added in. */
    public int actionUid;
    public int seq;
    /** Filled by the album that lists the photo: its group's creator, dates and place. */
    public int creatorId;
    public long dayIndex;
    public String dateText;
    public String weekday;
    public int groupIndex;
    public int groupCount;
    /** The index of the default cover this is, or -1 for a photo. */
    private int coverIndex = -1;

    /**
     * The photo at the cursor's row (PHOTO_PROJECTION columns).
     */
    public NetImage(Path path, GalleryApp app, Cursor cursor) {
        super(path, nextVersionNumber());
        this.app = app;
        loadFromCursor(cursor);
    }

    /**
     * The photo of the given id, read from the photo table; a photo not stored yet keeps only its
     * id.
     */
    public NetImage(Path path, GalleryApp app, int uid) {
        super(path, nextVersionNumber());
        this.app = app;
        this.uid = uid;
        Cursor cursor = app.getContentResolver().query(LoginAccountsColumns$Photo.uri,
                PHOTO_PROJECTION, "uid=?", new String[] { String.valueOf(uid) }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    loadFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The default cover of that index (CoverHelper draws it), one object per index.
     */
    public static MediaItem getDefaultCover(GalleryApp app, int index) {
        Path path = COVER_PATH.getChild(index);
        // The cover bound to this path is returned while something holds it. Since the binding is
        // weak, it may be made again.
        NetImage cover = (NetImage) path.getObject();
        if (cover == null) {
            cover = new NetImage(path, app);
            // Set after construction; until then the object counts as a photo.
            cover.coverIndex = index;
        }
        return cover;
    }

    private NetImage(Path path, GalleryApp app) {
        super(path, nextVersionNumber());
        this.app = app;
    }

    private void loadFromCursor(Cursor cursor) {
        // The cursor must hold every PHOTO_PROJECTION column: getColumnIndex gives -1 for a
        // missing one, and reading index -1 throws.
        uid = cursor.getInt(cursor.getColumnIndex("uid"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        actionUid = cursor.getInt(cursor.getColumnIndex("action_uid"));
        seq = cursor.getInt(cursor.getColumnIndex("seq"));
        filePath = cursor.getString(cursor.getColumnIndex("local_filepath"));
        // The media id is the server uid.
        mediaId = uid;
    }

    /**
     * The local picture: the stored file if it exists, else the downloaded copy if there is one;
     * null when the photo is only on the server.
     */
    private File localFile() {
        // The stored path may be null or point at a file since removed. The fallback is
        // DOWNLOAD_DIR/<uid>.jpg, e.g. "57.jpg".
        if (filePath != null && new File(filePath).isFile()) {
            return new File(filePath);
        }
        File downloaded = new File(UploadDownloadImageManager.DOWNLOAD_DIR, uid + ".jpg");
        return downloaded.isFile() ? downloaded : null;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getFilePath() {
        File file = localFile();
        return file == null ? null : file.getAbsolutePath();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getMediaType() {
        return 2;
    }

    /**
     * Share (4) and details (0x400).
     */
    @Override
    public int getSupportedOperations() {
        // 0x404 = share (0x4) | details (0x400).
        return 0x404;
    }

    @Override
    public Uri getContentUri() {
        File file = localFile();
        return file == null ? null : Uri.fromFile(file);
    }

    @Override
    public ThreadPool$Job requestImage(int type) {
        return new NetImageRequest(app, path, type, this);
    }

    /**
     * A region decoder over the whole picture, from the local file or the large picture fetched
     * from the server.
     */
    @Override
    public ThreadPool$Job requestFullImage() {
        return new ThreadPool$Job() {
            @Override
            public Object run(ThreadPool$JobContext jc) {
                File file = localFile();
                if (file != null) {
                    return DecodeUtils.createRegionDecoder(jc, file.getAbsolutePath(), false);
                }
                // With no local file the large picture is downloaded on every call; nothing here
                // stores it.
                byte[] data = download(jc, PIC_LARGE);
                if (data == null || jc.isCancelled()) {
                    return null;
                }
                try {
                    // A picture that will not decode gives null, the same as a failed download.
                    return BitmapRegionDecoder.newInstance(data, 0, data.length, false);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    private byte[] download(ThreadPool$JobContext jc, int picType) {
        // creatorId stays 0 unless the listing album filled it, which is the case for a photo made
        // from its id alone.
        return WupHandler.getInstance().downloadPic(jc, uid, picType, creatorId, actionUid);
    }

    /**
     * Decodes the picture for one cache type: type 1 is the screen size (the server's large
     * picture), the others thumbnails (its small one).
     */
    private static class NetImageRequest extends ImageCacheRequest {
        private final NetImage image;

        NetImageRequest(GalleryApp app, Path path, int type, NetImage image) {
            super(app, path, type, LocalAlbumImage.getTargetSize(type), 0L, 0L, 0);
            this.image = image;
        }

        @Override
        public Bitmap decodeImage(ThreadPool$JobContext jc, int type) {
            int targetSize = LocalAlbumImage.getTargetSize(type);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The screen size keeps ARGB_8888 (4 bytes a pixel); thumbnails use RGB_565 (2 bytes),
            // halving their memory.
            options.inPreferredConfig = type == 1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            if (image.coverIndex >= 0) {
                return CoverHelper.getInstance(image.app.getAndroidContext())
                        .getDefaultCover(image.coverIndex).copy(options.inPreferredConfig, false);
            }
            File file = image.localFile();
            if (file != null) {
                return DecodeUtils.decodeThumbnail(jc, file.getAbsolutePath(), options, targetSize);
            }
            // Type 1 fetches the large picture; every other type fetches the small one.
            byte[] data = image.download(jc, type == 1 ? PIC_LARGE : PIC_SMALL);
            // Checked after the download, so a job cancelled while fetching does not decode.
            if (data == null || jc.isCancelled()) {
                return null;
            }
            return DecodeUtils.decode(jc, data, 0, data.length, options);
        }
    }
}
