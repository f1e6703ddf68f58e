package com.telsarel.gallery3d.util;

import com.telsarel.gallery3d.data.Path;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Knows the bucket ids of the special local albums. A local album's id, and the last segment of
 * its path, is the hash code of its lower-cased folder path, as LocalAlbumSet makes it.
 */
public class MediaSetUtils {
    /**
     * Appended to each storage root. The whole path is lower-cased before hashing, so the case
     * here does not matter.
     */
    private static final String CAMERA_FOLDER = "/DCIM/Camera";

    /**
     * The camera folder on the primary storage.
     */
    public static final int primaryBucketId = bucketId(Dev_MountInfo.primaryRoot() + CAMERA_FOLDER);
    /**
     * The camera folder on the first other storage (a memory card); 0 when there is none.
     */
    public static final int secondaryBucketId;
    private static final int downloadBucketId = bucketId(UploadDownloadImageManager.DOWNLOAD_DIR);

    static {
        ArrayList others = Dev_MountInfo.readStorageMounts();
        // 0 stands for "no other storage". isSecondaryPath checks for it, so a path whose suffix
        // is "0" never counts as the card's camera album.
        secondaryBucketId = others.isEmpty() ? 0
                : bucketId((String) others.get(0) + CAMERA_FOLDER);
    }

    private MediaSetUtils() {
    }

    private static int bucketId(String folderPath) {
        // Locale.ENGLISH keeps lower-casing, and so the id, the same whatever the device locale.
        return folderPath.toLowerCase(Locale.ENGLISH).hashCode();
    }

    private static boolean hasBucketId(Path path, int bucketId) {
        // Compares the path's last segment with the id in decimal; an id of -123 matches the
        // suffix "-123".
        return path != null && String.valueOf(bucketId).equals(path.getSuffix());
    }

    public static boolean isPrimaryPath(Path path) {
        return hasBucketId(path, primaryBucketId);
    }

    public static boolean isSecondaryPath(Path path) {
        return secondaryBucketId != 0 && hasBucketId(path, secondaryBucketId);
    }

    /**
     * The camera album of either storage.
     */
    public static boolean isCameraAlbum(Path path) {
        return isPrimaryPath(path) || isSecondaryPath(path);
    }

    /**
     * The folder the circle pictures are downloaded to.
     */
    public static boolean isDownloadAlbum(Path path) {
        return hasBucketId(path, downloadBucketId);
    }
}
