package com.telsarel.gallery3d.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.NetImage;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.net.wup.WupHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the large picture of a shared album's photo on the phone, in the download folder where
 * NetImage finds it again (<uid>.jpg); a photo already there is not fetched again. The progress
 * view shown meanwhile is hidden when it is done, and a toast tells how it went.
 */
class NetPhotoDownloader implements FutureListener {
    private static final String TAG = "NetPhotoDownloader";
    /** WupHandler's EPicType of the large picture. */
    private static final int PIC_LARGE = 2;

    private final GalleryActivity activity;
    private final Handler handler;
    private View progressView;

    NetPhotoDownloader(GalleryActivity activity) {
        this.activity = activity;
        // onFutureDone is called on a pool thread; the progress view and the toast are only
        // touched on the main thread.
        this.handler = new Handler(activity.getMainLooper());
    }

    void setProgressView(View view) {
        progressView = view;
    }

    void download(MediaItem item) {
        activity.getThreadPool().submit(new DownloadJob(item), this);
    }

    @Override
    public void onFutureDone(final Future future) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // Anything but Boolean.TRUE, null included, counts as a failure.
                boolean saved = Boolean.TRUE.equals(future.get());
                Toast.makeText(activity.getAndroidContext(),
                        saved ? R.string.AI_NOTIF_download_finsh : R.string.loading_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class DownloadJob implements ThreadPool$Job {
        private final MediaItem item;

        DownloadJob(MediaItem item) {
            this.item = item;
        }

        @Override
        public Object run(ThreadPool$JobContext jc) {
            // Anything but a NetImage is not fetched: it counts as saved only when it is already
            // on the phone; a null item fails.
            if (!(item instanceof NetImage)) {
                return item != null && item.getFilePath() != null;
            }
            NetImage image = (NetImage) item;
            if (image.getFilePath() != null) {
                // The sender's own picture, or one downloaded before.
                return true;
            }
            byte[] data = WupHandler.getInstance().downloadPic(jc, image.uid, PIC_LARGE,
                    image.creatorId, image.actionUid);
            // Nothing came, or the job was cancelled: nothing is written.
            if (data == null || jc.isCancelled()) {
                return false;
            }
            File dir = new File(UploadDownloadImageManager.DOWNLOAD_DIR);
            // If the folder cannot be made, opening the file throws and the job reports a failure.
            dir.mkdirs();
            // <uid>.jpg in the download folder is where NetImage finds it again.
            File file = new File(dir, image.uid + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                TLog.w(TAG, "cannot save " + file, e);
                // The partial file is deleted, so it is not found again as a saved photo.
                file.delete();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
            // The local albums show it once the media scanner has read it.
            activity.getAndroidContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        }
    }
}
