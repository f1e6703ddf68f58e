package com.telsarel.gallery3d.app;

import android.content.Context;
import android.content.Intent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.http.Statistics;
import com.telsarel.support.widget.TolaShareBar;

import java.io.File;
import java.util.ArrayList;

import P.PicInfo;

/**
 * What the pages that share pictures (AlbumPage, SafeBoxPage, PhotoPage) do alike: the share bar
 * over the page, and the intent it hands back.
 */
final class PageShare {
    /**
     * Only static helpers; never made.
     */
    private PageShare() {
    }

    /**
     * Shows the share bar of page for paths, counted as a share.
     */
    static void showShareBar(AbstractGalleryActivity activity, ActivityState page,
            ArrayList<Path> paths) {
        new TolaShareBar(activity, page).showShareBar(activity, paths);
        // Each showing of the bar counts as one share.
        Statistics.getInstance(activity.getAndroidContext()).report(Statistics.EVENT_SHARE);
    }

    /**
     * Shows the share bar for the selected pictures (at most 50); nothing when none is selected.
     */
    static void shareSelected(AbstractGalleryActivity activity, ActivityState page,
            SelectionManager selectionManager) {
        ArrayList<Path> paths = selectionManager.getSelected(true, 50);
        if (!paths.isEmpty()) {
            showShareBar(activity, page, paths);
        }
    }

    /**
     * Starts the share bar's intent: a transfer goes straight, anything else through the chooser.
     */
    static void startShareIntent(AbstractGalleryActivity activity, Intent intent,
            boolean transfer) {
        Context context = activity.getAndroidContext();
        if (transfer) {
            context.startActivity(intent);
        } else {
            // Without a transfer the user picks the app, under the share title.
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.context_menu_share)));
        }
    }

    /**
     * The upload dialog's answer: the pictures go up to the shared album albumId as one group with
     * this caption (UploadDownloadImageManager sends the group, then each picture).
     */
    static void upload(AbstractGalleryActivity activity, ArrayList<Path> paths, String title,
            int albumId) {
        ArrayList<String> images = new ArrayList<String>();
        ArrayList<PicInfo> files = new ArrayList<PicInfo>();
        DataManager manager = activity.getDataManager();
        for (Path path : paths) {
            MediaObject object = manager.getMediaObject(path);
            // Only items with a file path go up; the others are passed over, so images and files
            // stay the same length and in the same order.
            if (object instanceof MediaItem && ((MediaItem) object).filePath != null) {
                String filePath = ((MediaItem) object).filePath;
                images.add(filePath);
                // The last argument is the picture's place in the group, counting only the kept
                // ones: 0, 1, 2 and so on.
                files.add(new PicInfo(0, new File(filePath).getName(), files.size()));
            }
        }
        UploadDownloadImageManager.getInstance().uploadImages(title, albumId, images, files);
    }
}
