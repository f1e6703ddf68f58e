package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.gallery3d.app.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Joins several pictures (the Uris in Intent.EXTRA_STREAM) one under the other, lets the user put
 * a frame around the result (MergeFrameBar) and saves it as a new JPEG. The joining and framing run
 * on threads of their own and report to ConcatHandler.
 */
public class PhotoConcatPage extends Activity {

    private static final String TAG = "PhotoConcatPage";
    /**
     * Int extra: where the pictures come from; 4 is the safe box.
     */
    public static final String EXTRA_SOURCE_MODE = "source-mode";
    /**
     * String extra: the folder to save into (the safe box passes its own).
     */
    public static final String EXTRA_SAVE_DIR = "save-dir";

    ConcatHandler handler;
    PhotoConcatenator concatenator;
    /**
     * The joined picture, and the one frames are put around.
     */
    Bitmap concatBitmap;
    Bitmap sourceBitmap;
    /**
     * The joined picture in the chosen frame.
     */
    Bitmap mergedBitmap;
    boolean saved;
    ProgressDialog progressDialog;
    int sourceMode;
    Intent resultIntent = new Intent();
    Window dialogWindow;
    private ImageView imageView;
    private MergeFrameBar frameBar;
    private String saveDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_concat_page);
        imageView = (ImageView) findViewById(R.id.photo);
        findViewById(R.id.action_bar_back).setOnClickListener(new BackClickListener(this));
        new PhotoConcatPage$PhotoConcatSafeAction(this, findViewById(R.id.save_button));
        handler = new ConcatHandler(this);
        frameBar = new MergeFrameBar(this, (LinearLayout) findViewById(R.id.frame_layout));

        Intent intent = getIntent();
        // When the extras are absent, the mode is 0 and the folder is null. A null folder means
        // saving into the edited-photo bucket under DCIM.
        sourceMode = intent.getIntExtra(EXTRA_SOURCE_MODE, 0);
        saveDir = intent.getStringExtra(EXTRA_SAVE_DIR);
        List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // With no stream extra the list is empty, and the concatenator then finds no picture and
        // returns null.
        if (uris == null) {
            uris = new ArrayList<Uri>();
        }
        // The width is capped at 1080 pixels and kept at least 1, so the scaling divisions stay
        // valid. A 1440-wide screen gives 1080; a 720-wide one gives 720.
        int width = Math.min(getResources().getDisplayMetrics().widthPixels, 1080);
        concatenator = new PhotoConcatenator(uris, Math.max(1, width));

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss this while ConcatTask runs on its own thread.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new ConcatTask(this), "PhotoConcat").start();
    }

    /**
     * The joined picture is in: it is shown and the frames are offered.
     */
    void onConcatDone(Bitmap bitmap) {
        sourceBitmap = bitmap;
        showBitmap(bitmap);
        frameBar.initialize();
        handler.sendEmptyMessage(6);
    }

    void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Saves the picture as shown (framed or not) on a thread of its own; the handler hears how it
     * went (3 saved, 4 the file could not be made, 5 it could not be written).
     */
    void saveAndFinish() {
        // The framed picture is used only when a frame is chosen and that bitmap is still live.
        // Otherwise the plain joined picture is saved.
        final Bitmap bitmap = (!frameBar.isNoneSelected() && mergedBitmap != null && !mergedBitmap.isRecycled())
                ? mergedBitmap : concatBitmap;
        // Until a picture has been joined, a save click does nothing and no progress shows.
        if (bitmap == null) {
            return;
        }
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = saveDir != null ? new File(saveDir)
                        : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                getString(R.string.edited_photo_bucket_name));
                // Locale.US keeps the digits ASCII. Names resolve only to the second, so a second
                // save within the same second finds the name taken.
                String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
                File file = new File(dir, name);
                try {
                    // A file that already exists makes createNewFile return false, which is
                    // reported as message 4, the same as a folder that cannot be made.
                    if ((!dir.isDirectory() && !dir.mkdirs()) || !file.createNewFile()) {
                        handler.sendEmptyMessage(4);
                        return;
                    }
                } catch (IOException e) {
                    TLog.w(TAG, "cannot make " + file, e);
                    handler.sendEmptyMessage(4);
                    return;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // compress reports failure by returning false. It is turned into an
                    // IOException so it takes the message-5 path.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("compress failed");
                    }
                } catch (IOException e) {
                    TLog.w(TAG, "cannot write " + file, e);
                    handler.sendEmptyMessage(5);
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a file written in full reaches the media scan.
                MediaScannerConnection.scanFile(PhotoConcatPage.this, new String[] { file.getAbsolutePath() },
                        new String[] { "image/jpeg" }, new ScanCompletedListener(PhotoConcatPage.this));
            }
        }, "PhotoConcatSave").start();
    }

    /**
     * Leaving before saving asks first (PhotoConcatDialog; its discard button calls
     * onDialogConfirmed).
     */
    @Override
    public void onBackPressed() {
        // When nothing has been joined there is nothing to lose, so back leaves at once.
        if (!saved && concatBitmap != null) {
            new PhotoConcatDialog(this, this).showWithLayout(R.layout.dialog_content,
                    getString(R.string.photo_multistitching_verify_unsaved));
        } else {
            super.onBackPressed();
        }
    }

    void onDialogConfirmed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The view drops its bitmap before any recycle, so it never draws a recycled one.
        imageView.setImageBitmap(null);
        // The framed picture is recycled only when it is a separate bitmap from the joined one.
        if (mergedBitmap != null && mergedBitmap != concatBitmap) {
            mergedBitmap.recycle();
        }
        super.onDestroy();
    }
}
