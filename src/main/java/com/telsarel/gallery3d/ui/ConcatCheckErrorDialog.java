/*
 * A dialog with no title bar that shows a layout with a title, an icon and one button wired to a
 * DismissClickListener. show starts a ThumbnailLoaderThread just before the dialog appears.
 * decodeSquare decodes an image file with downsampling toward thumbnailSize and returns it cropped
 * to a centred square.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.Path;

public class ConcatCheckErrorDialog extends Dialog {
    
    private int thumbnailSize;
    
    private TextView actionButton;

    TextView titleView;
    
    ImageView imageView;
    
    Path path;
    
    public ConcatCheckErrorDialog(Context context){
        super(context);
    }

    public ConcatCheckErrorDialog(Context context, Path mPath){
        this(context);
        // This must come before the setContentView call in initViews, as Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        path = mPath;
        // thumbnail size dimension resource
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.concat_thumbnail_size);
        initViews();
        setWindowStyle();
    }
    
    /**
     * Field initializers run during this(context), so this listener and the handler exist before
     * initViews uses them.
     */
    private View.OnClickListener clickListener = new DismissClickListener(this);
    
    /**
     * The shorter side divided by thumbnailSize, truncated. For example, 3000 by 4000 with size
     * 300 gives 10. A side below thumbnailSize gives 0, which BitmapFactory treats like 1.
     */
    private int calcSampleSize(int width, int height) {
        float sampleSize = 1f;
        boolean isMinSide = width - height < 0 ? true : false;
        int min = isMinSide ? width : height;
        float ratio = (float) min / thumbnailSize;
        sampleSize = ratio;
        return (int) sampleSize;
    }
    
    /**
     * Crops the centre square: 400 by 300 keeps a 300 side starting at x = 200 - 150 = 50. The
     * input is recycled unless it is already square, so callers must use only the returned bitmap.
     */
    Bitmap cropToSquare(Bitmap bitmap) {
        if(bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(width == height) return bitmap;
        boolean isLandscape = width > height;
        int side = isLandscape ? height : width;
        int x = isLandscape ? width / 2 - side / 2 : 0;
        int y = isLandscape ? 0 : height / 2 - side / 2;
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, x, y, side, side);
        bitmap.recycle();
        return mBitmap;
    }
    
    Bitmap decodeSquare(String filePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions to choose inSampleSize; the second pass decodes
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return cropToSquare(BitmapFactory.decodeFile(filePath, options));
    }
    
    private void initViews() {
        setContentView(R.layout.concat__error_dialog);
        titleView = (TextView) findViewById(R.id.title_name);
        imageView = (ImageView) findViewById(R.id.icon);
        actionButton = (TextView) findViewById(R.id.sure);
        actionButton.setOnClickListener(clickListener);
    }
    
    public void setWindowStyle() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparents);
        dialogWindow.setGravity(Gravity.CENTER);
    }
    
    Handler handler = new ThumbnailHandler(this);
    
    @Override
    public void show() {
        new ThumbnailLoaderThread(this).start();
        super.show();
    }
}
