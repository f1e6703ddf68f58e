/*
 * Loads one picture, lets the user crop it and hands the crop back. onResume starts a load when
 * nothing is loaded or pending; a media item is tried first as a BitmapRegionDecoder and otherwise
 * decoded whole, and a plain Uri is decoded whole. onBitmapRegionDecoderAvailable or
 * onBitmapAvailable puts the picture in the CropView and calls startCrop to set the crop's ratio.
 * submit runs CropSaveJob on the thread pool; getCroppedImage and the three save methods take a
 * JobContext so a cancel can stop them. onPause cancels pending work and waits for a running save.
 */
package com.telsarel.gallery3d.app;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.CropView;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.InterruptableOutputStream;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.support.widget.CropAction;
import com.telsarel.support.widget.TencentActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture (layout cropimage) on the GL crop view and hands the crop back (CropSaveJob):
 * to the Uri of MediaStore.EXTRA_OUTPUT, as "data" with "return-data", as the wallpaper with
 * "set-as-wallpaper" (home screen, or the lock screen when that choice is selected), otherwise as a
 * new picture in the media provider. The picture is the one of the "media-item-path" extra, or the
 * Intent's data Uri. "aspectX"/"aspectY" fix the crop's ratio and "outputX"/"outputY" the size of
 * the result.
 */
public class CropImage extends AbstractGalleryActivity {
    private static final String TAG = "CropImage";
    private static final int JPEG_QUALITY = 90;
    /**
     * This is the pixel cap for the small whole copy made from a region decoder: a 4000x3000
     * picture tries sample 2 (3,000,000 pixels), then 4 (750,000), and stops at 8 (500x375 =
     * 187,500).
     */
    private static final int BACKUP_PIXEL_COUNT = 480000;

    CropImageHandler handler;
    ProgressDialog progressDialog;
    /**
     * onPause cancels and clears these; onResume tests the load tasks before loading, and submit
     * tests saveTask before saving.
     */
    Future loadBitmapTask;
    Future saveTask;
    private Future loadDecoderTask;

    /**
     * Set when the crop becomes a wallpaper: the finished toast names wallpaperTarget.
     */
    boolean showSuccessToast;
    String wallpaperTarget;

    /**
     * The two choices of a wallpaper crop: both screens (twice the display's width) or the lock
     * screen (the display's size).
     */
    View wallpaperLayout;
    View lockScreenLayout;

    private CropView cropView;
    private MediaItem mediaItem;
    /**
     * The decoder path sets regionDecoder and the whole-bitmap path sets bitmapInFullSize;
     * getCroppedImage uses the decoder when it is set.
     */
    private Bitmap bitmapInFullSize;
    private BitmapRegionDecoder regionDecoder;
    private TileImageViewAdapter tileModel;
    /**
     * This is the requested size of the result; 0 in either one means no fixed size, so the crop
     * keeps its own size, shrunk to the decoded resolution.
     */
    private int outputX;
    private int outputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        cropView = new CropView(this);
        getGLRoot().setContentPane(cropView);
        handler = new CropImageHandler(this, getGLRoot());

        TencentActionBar actionBar = (TencentActionBar) findViewById(R.id.tencentbar);
        actionBar.removeAll();
        actionBar.addAction(new CropAction(this, this));

        Bundle extras = getIntent().getExtras();
        // Missing extras count as a plain crop, so the wallpaper bar stays hidden.
        boolean wallpaper = extras != null && extras.getBoolean("set-as-wallpaper", false);
        wallpaperLayout = findViewById(R.id.wallpaper_layout);
        lockScreenLayout = findViewById(R.id.lockscreen_layout);
        ((android.widget.TextView) wallpaperLayout).setText(R.string.wallpaper);
        ((android.widget.TextView) lockScreenLayout).setText(R.string.camera_setas_wallpaper);
        findViewById(R.id.layout_bar).setVisibility(wallpaper ? View.VISIBLE : View.GONE);
        wallpaperLayout.setOnClickListener(new CropImageWallpaperClickListener(this));
        lockScreenLayout.setOnClickListener(new CropImageLockClickListener(this));
        // For a wallpaper the home screen choice starts selected; setAsWallpaper checks only
        // whether the lock screen choice is selected.
        if (wallpaper) {
            wallpaperLayout.setSelected(true);
        }
        if (extras != null) {
            // These are read only when extras exist; otherwise both stay 0.
            outputX = extras.getInt("outputX", 0);
            outputY = extras.getInt("outputY", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when there is no picture and no pending load. A resume after a finished load
        // keeps the picture, while a pause during a load clears the task fields, so the load
        // starts again here.
        if (bitmapInFullSize == null && regionDecoder == null && loadBitmapTask == null
                && loadDecoderTask == null) {
            startLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled load is cleared so that the next onResume starts over.
        if (loadBitmapTask != null) {
            loadBitmapTask.cancel();
            loadBitmapTask = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        if (loadDecoderTask != null) {
            loadDecoderTask.cancel();
            loadDecoderTask = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        if (saveTask != null) {
            // A save cut short leaves nothing behind: the screen ends without a result.
            saveTask.cancel();
            // Blocks until the job stops, so no crop is still being written once onPause returns.
            saveTask.waitDone();
            saveTask = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoder is recycled here; a whole bitmap is not.
        if (regionDecoder != null) {
            regionDecoder.recycle();
        }
    }

    private void showProgress(int messageId) {
        // The dialog is indeterminate and the user cannot cancel it, so only the code dismisses
        // it; each call replaces the field with a new dialog.
        progressDialog = ProgressDialog.show(this, null, getString(messageId), true, false);
    }

    private void startLoading() {
        showProgress(R.string.loading_image);
        Intent intent = getIntent();
        String itemPath = intent.getStringExtra("media-item-path");
        // A path that does not name a MediaItem leaves mediaItem null, and the Intent's data Uri
        // is decoded instead.
        if (itemPath != null) {
            MediaObject object = getDataManager().getMediaObject(Path.fromString(itemPath));
            if (object instanceof MediaItem) {
                mediaItem = (MediaItem) object;
            }
        }
        // Videos also take the Uri branch.
        if (mediaItem != null && mediaItem.getMediaType() != PhotoPage.MEDIA_TYPE_VIDEO) {
            // The full picture, by regions when its format allows; otherwise one decoded bitmap.
            loadDecoderTask = getThreadPool().submit(mediaItem.requestFullImage(),
                    new FutureListener() {
                        public void onFutureDone(Future future) {
                            // Cleared first, so a later onResume sees no pending decoder load.
                            loadDecoderTask = null;
                            if (future.isCancelled()) {
                                return;
                            }
                            BitmapRegionDecoder decoder = (BitmapRegionDecoder) future.get();
                            if (decoder != null) {
                                // The decoder is handed on as message 1 of handler rather than
                                // used here.
                                handler.sendMessage(handler.obtainMessage(1, decoder));
                            } else {
                                // Without a decoder, ImageDecodeJob decodes the whole picture.
                                loadBitmapTask = getThreadPool().submit(
                                        new ImageDecodeJob(CropImage.this, mediaItem),
                                        new CropImageBitmapListener(CropImage.this));
                            }
                        }
                    });
        } else {
            // A null data Uri makes decodeUri return null.
            final Uri uri = intent.getData();
            loadBitmapTask = getThreadPool().submit(new ThreadPool$Job() {
                public Object run(ThreadPool$JobContext jc) {
                    return decodeUri(uri);
                }
            }, new CropImageBitmapListener(this));
        }
    }

    /**
     * Returns null for a null Uri, for a stream that cannot be opened or read, or for data
     * BitmapFactory cannot decode; an opened stream is always closed.
     */
    private Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            TLog.w(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    void onBitmapRegionDecoderAvailable(BitmapRegionDecoder decoder) {
        // A null decoder ends the screen through failToLoad, which shows a toast, sets
        // RESULT_CANCELED and finishes.
        if (decoder == null) {
            failToLoad();
            return;
        }
        regionDecoder = decoder;
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        // A small whole copy for the view's background, from the decoder itself.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The cast makes the product long, so a large picture's pixel count cannot overflow int;
        // the sample size doubles until the copy fits BACKUP_PIXEL_COUNT.
        while ((long) (width / options.inSampleSize) * (height / options.inSampleSize)
                > BACKUP_PIXEL_COUNT) {
            options.inSampleSize *= 2;
        }
        Bitmap backup = decoder.decodeRegion(new Rect(0, 0, width, height), options);
        tileModel = new TileImageViewAdapter(backup, decoder);
        cropView.setModel(tileModel, rotation());
        // decodeRegion can return null; the view still gets the model, just no thumbnail.
        if (backup != null) {
            cropView.updateThumbnail(backup);
        }
        startCrop();
    }

    void onBitmapAvailable(Bitmap bitmap) {
        if (bitmap == null) {
            failToLoad();
            return;
        }
        bitmapInFullSize = bitmap;
        tileModel = new TileImageViewAdapter(bitmap, null);
        cropView.setModel(tileModel, rotation());
        cropView.updateThumbnail(bitmap);
        startCrop();
    }

    private int rotation() {
        // Negative rotations count as 0, and a picture from a plain Uri has no rotation.
        return mediaItem == null ? 0 : Math.max(0, mediaItem.getRotation());
    }

    private void failToLoad() {
        android.widget.Toast.makeText(this, R.string.fail_to_load,
                android.widget.Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void startCrop() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("set-as-wallpaper", false)) {
            // Both home screens by default.
            wallpaperLayout.performClick();
        } else if (extras != null && extras.getInt("aspectX", 0) > 0
                && extras.getInt("aspectY", 0) > 0) {
            setAspectRatio(extras.getInt("aspectX"), extras.getInt("aspectY"));
        } else {
            // With no usable aspect extras, the view gets scale -1 in place of a width/height
            // ratio before its crop is reset.
            cropView.setScale(-1);
            cropView.resetCrop();
        }
        cropView.invalidate();
    }

    /**
     * Fixes the crop's ratio to width:height.
     */
    void setAspectRatio(int width, int height) {
        // Non-positive sides are ignored, so the ratio never divides by zero; 16 and 9 give a
        // ratio of 1.777...
        if (width <= 0 || height <= 0) {
            return;
        }
        cropView.setScale((float) width / height);
        cropView.resetCrop();
        cropView.invalidate();
    }

    /**
     * The crop's result will be width x height, so its ratio is fixed as well.
     */
    void setCropSize(int width, int height) {
        // With both set, getCroppedImage draws into exactly width x height.
        outputX = width;
        outputY = height;
        setAspectRatio(width, height);
    }

    /**
     * The action bar's OK: the crop is handed back on the thread pool.
     */
    public void submit() {
        // While saveTask is set, further presses start nothing.
        if (saveTask != null) {
            return;
        }
        RectF cropRect = cropView.getCropRect();
        // If the view gives no crop rectangle, nothing is saved.
        if (cropRect == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("set-as-wallpaper", false)) {
            // Only wallpaper crops set the toast flag and name its target.
            showSuccessToast = true;
            wallpaperTarget = getString(R.string.wallpaper);
        }
        showProgress(R.string.saving_image);
        saveTask = getThreadPool().submit(new CropSaveJob(this, cropRect),
                new CropImageIntentListener(this));
    }

    /**
     * The crop of rect (picture pixels, as shown), scaled down to outputX x outputY when given.
     */
    Bitmap getCroppedImage(Rect rect) {
        // The rotation comes from the media item, so the stored picture is read unrotated and the
        // drawing below turns it.
        int rotation = rotation();
        // From the rotated rect back to the picture as stored.
        Rect source = unrotate(rect, rotation);
        Bitmap part;
        if (regionDecoder != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Samples the region in powers of two until its longest side is no more than the
            // larger of the largest requested output side and 2048: a 5000-pixel side gives 5000,
            // then 2500, then 1250, so the sample size settles at 4.
            int longest = Math.max(source.width(), source.height());
            int limit = Math.max(Math.max(outputX, outputY), 2048);
            options.inSampleSize = 1;
            while (longest / options.inSampleSize > limit) {
                options.inSampleSize *= 2;
            }
            // The same decoder backs tileModel; locking it keeps this decode from running together
            // with any other code that locks it.
            synchronized (regionDecoder) {
                part = regionDecoder.decodeRegion(source, options);
            }
        } else {
            part = Bitmap.createBitmap(bitmapInFullSize, source.left, source.top,
                    source.width(), source.height());
        }
        if (part == null) {
            return null;
        }
        int width = rect.width();
        int height = rect.height();
        // A fixed output size is used as given, and each axis is scaled on its own to fill it.
        // Otherwise the crop's size shrinks to the decoded part: a 4000x3000 crop decoded at
        // sample 4 to 1000x750 gives a shrink of 0.25 and a 1000x750 result, and without sampling
        // the shrink stays 1.
        if (outputX > 0 && outputY > 0) {
            width = outputX;
            height = outputY;
        } else {
            float shrink = Math.min(1f, (float) Math.max(part.getWidth(), part.getHeight())
                    / Math.max(width, height));
            width = Math.round(width * shrink);
            height = Math.round(height * shrink);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Draws around the result's centre: it turns by the rotation, then scales the part, still
        // in its stored orientation, to fill the result.
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(rotation);
        // Division binds tighter than &, so 90 and 270 (quotients 1 and 3, both odd) swap the
        // sides while 0 and 180 do not.
        boolean swap = (rotation / 90 & 1) != 0;
        float targetW = swap ? height : width;
        float targetH = swap ? width : height;
        canvas.scale(targetW / part.getWidth(), targetH / part.getHeight());
        canvas.drawBitmap(part, -part.getWidth() / 2f, -part.getHeight() / 2f, null);
        // Bitmap.createBitmap can return the source bitmap itself when the rect covers all of it,
        // and that bitmap must survive for later crops.
        if (part != bitmapInFullSize) {
            part.recycle();
        }
        return result;
    }

    /**
     * Maps a rect on the rotated picture back to the stored one, using the view's image width w
     * and height h: at rotation 90 with w 3000, (100, 200, 500, 800) becomes (200, 2500, 800,
     * 2900).
     */
    private Rect unrotate(Rect rect, int rotation) {
        int w = cropView.getImageWidth();
        int h = cropView.getImageHeight();
        switch (rotation) {
            case 90:
                return new Rect(rect.top, w - rect.right, rect.bottom, w - rect.left);
            case 180:
                return new Rect(w - rect.right, h - rect.bottom, w - rect.left, h - rect.top);
            case 270:
                return new Rect(h - rect.bottom, rect.left, h - rect.top, rect.right);
            default:
                return new Rect(rect);
        }
    }

    /**
     * Writes the crop as JPEG to uri; false when it could not be written or the job was cancelled.
     */
    boolean saveBitmapToUri(ThreadPool$JobContext jc, Bitmap bitmap, Uri uri) {
        // A null bitmap fails before the Uri is opened.
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            InterruptableOutputStream stream = new InterruptableOutputStream(
                    getContentResolver().openOutputStream(uri));
            out = stream;
            // The cancel listener is given the stream so a cancel can reach the running compress;
            // finally removes it on every path.
            jc.setCancelListener(new CropImageCancelListener(this, stream));
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            // A cancel during the write turns a finished compress into false.
            return !jc.isCancelled();
        } catch (IOException e) {
            TLog.w(TAG, "cannot write crop to " + uri, e);
            return false;
        } finally {
            jc.setCancelListener(null);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the data is out or the job failed already
                }
            }
        }
    }

    /**
     * The crop becomes the home screen wallpaper, or the lock screen's when that is selected.
     */
    boolean setAsWallpaper(ThreadPool$JobContext jc, Bitmap bitmap) {
        if (bitmap == null || jc.isCancelled()) {
            return false;
        }
        try {
            WallpaperManager manager = WallpaperManager.getInstance(this);
            // The lock screen is set on its own only from API level 24, which has setBitmap with
            // flags; below that, the plain setBitmap call is made whatever is selected.
            if (lockScreenLayout.isSelected() && Build.VERSION.SDK_INT >= 24) {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } else {
                manager.setBitmap(bitmap);
            }
            return true;
        } catch (IOException e) {
            TLog.w(TAG, "fail to set wallpaper", e);
            return false;
        }
    }

    /**
     * Saves the crop as a new picture beside the original (or in Pictures) and adds it to the
     * media provider; returns its Uri, or null.
     */
    Uri saveToMediaProvider(ThreadPool$JobContext jc, Bitmap bitmap) {
        if (bitmap == null || jc.isCancelled()) {
            return null;
        }
        File directory = null;
        // The crop goes beside the original file when that folder is writable; a Uri picture, or a
        // folder that cannot be written, sends it to the public Pictures directory.
        if (mediaItem != null && mediaItem.getFilePath() != null) {
            directory = new File(mediaItem.getFilePath()).getParentFile();
        }
        if (directory == null || !directory.canWrite()) {
            directory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        }
        directory.mkdirs();
        long now = System.currentTimeMillis();
        // The title is CROP_ followed by the current milliseconds, and the file name is that title
        // plus .jpg.
        String title = "CROP_" + now;
        File file = new File(directory, title + ".jpg");
        OutputStream out = null;
        try {
            InterruptableOutputStream stream = new InterruptableOutputStream(
                    new FileOutputStream(file));
            out = stream;
            jc.setCancelListener(new CropImageCancelListener(this, stream));
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            TLog.w(TAG, "cannot write " + file, e);
            file.delete();
            return null;
        } finally {
            jc.setCancelListener(null);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // handled by the cancel check below
                }
            }
        }
        // A cancel that arrived during the write discards the file instead of registering it.
        if (jc.isCancelled()) {
            file.delete();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        // DATE_TAKEN is in milliseconds, while the modified and added columns are in seconds,
        // hence the division by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // 0, because getCroppedImage already drew the pixels turned.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // Read after the stream is closed, so it is the full written size.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // insert returns the new row's Uri, or null when the provider rejects it.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
