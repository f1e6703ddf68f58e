/*
 * Runs on an AsyncTask worker thread: picks a folder, finds a file name not yet taken, writes the
 * bitmap as JPEG at quality 90, then records the file in the media store. The result reaches the
 * callback from onPostExecute, on the main thread. Once the file is written, a media store failure
 * still yields the file's own Uri, so null means the folder or file could not be made or written.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.telsarel.gallery3d.app.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the edited bitmap as a new JPEG in the edited-photos folder (beside the source picture's
 * folder when a file source is given), adds it to the media store, and hands the callback its Uri
 * (null on failure). The bitmap is recycled once written.
 */
public class SaveCopyTask extends AsyncTask<Bitmap, Void, Uri> {

    private static final String TAG = "SaveCopyTask";

    private final Context context;
    private final Uri sourceUri;
    private final SaveCopyTask$Callback callback;

    public SaveCopyTask(Context context, Uri sourceUri, SaveCopyTask$Callback callback) {
        this.context = context;
        this.sourceUri = sourceUri;
        this.callback = callback;
    }

    /**
     * For a file Uri such as /a/b/c.jpg, the parent is /a/b and the bucket folder goes into /a; a
     * parent with no parent of its own takes the bucket itself; any other Uri uses DCIM.
     */
    private File saveDirectory() {
        String bucket = context.getString(R.string.edited_photo_bucket_name);
        if (sourceUri != null && "file".equals(sourceUri.getScheme()) && sourceUri.getPath() != null) {
            File parent = new File(sourceUri.getPath()).getParentFile();
            if (parent != null) {
                return new File(parent.getParentFile() != null ? parent.getParentFile() : parent, bucket);
            }
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket);
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
        // No argument, or a null bitmap, gives null without touching the disk.
        Bitmap bitmap = params.length > 0 ? params[0] : null;
        if (bitmap == null) {
            return null;
        }
        File dir = saveDirectory();
        // mkdirs runs only when the folder is not there yet; if it fails, nothing is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            TLog.w(TAG, "cannot make " + dir);
            return null;
        }
        long now = System.currentTimeMillis();
        // The name has one-second resolution, so two saves in the same second share a title.
        String title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now));
        File file = new File(dir, title + ".jpg");
        // Taken names get a counter: IMG_x.jpg, then IMG_x_1.jpg, IMG_x_2.jpg, up to the first
        // free one.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, title + "_" + i + ".jpg");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A failed compress returns null, but the finally block still closes the stream and
            // recycles the bitmap.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            TLog.w(TAG, "cannot write " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                return uri;
            }
        } catch (Exception e) {
            TLog.w(TAG, "media store refused " + file, e);
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onPostExecute(Uri result) {
        callback.onComplete(result);
    }
}
