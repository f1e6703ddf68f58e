/*
 * Delivers crop-screen results to the CropImage activity on the GL root's handler. Each of the
 * four message codes first dismisses the progress dialog. It then either hands a decoded region
 * decoder or bitmap to the activity, or finishes the activity with OK and the result intent or
 * with CANCELED. Messages with any other code are ignored.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class CropImageHandler extends SynchronizedHandler {
    final CropImage cropImage;

    CropImageHandler(CropImage cropImage, GLRoot root) {
        super(root);
        this.cropImage = cropImage;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 1 carries a BitmapRegionDecoder in obj, and code 2 carries a whole Bitmap; each
        // cast fails if obj holds another type.
        case 1: {
            cropImage.progressDialog.dismiss();
            cropImage.onBitmapRegionDecoderAvailable((BitmapRegionDecoder) msg.obj);
            break;
        }
        case 2: {
            cropImage.progressDialog.dismiss();
            cropImage.onBitmapAvailable((Bitmap) msg.obj);
            break;
        }
        case 3: {
            cropImage.progressDialog.dismiss();
            cropImage.setResult(Activity.RESULT_OK, (Intent) msg.obj);
            // The centred success toast names the wallpaper target in its text and appears only
            // when the activity asked for it; the activity finishes either way.
            if (cropImage.showSuccessToast) {
                Toast toast = Toast.makeText(cropImage,
                        cropImage.getString(R.string.wallpaper_set_successful,
                                cropImage.wallpaperTarget), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            cropImage.finish();
            break;
        }
        // Code 4 sets CANCELED and shows a long toast before finishing.
        case 4: {
            cropImage.progressDialog.dismiss();
            cropImage.setResult(Activity.RESULT_CANCELED);
            Toast.makeText(cropImage,
                    cropImage.getString(R.string.sws_set_circular_wallpaper_failed), Toast.LENGTH_LONG).show();
            cropImage.finish();
            break;
        }
        }
    }
}
