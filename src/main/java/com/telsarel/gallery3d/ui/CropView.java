/*
 * Crop screen made of three stacked children that each fill the view: a TileImageView for the
 * picture, with a CropRectOverlay and a CropHighlight above it. setModel records the rotation and
 * the image size as displayed. render advances CropAnimation each frame and passes its center and
 * scale to renderTile, which maps them back into the model's unrotated coordinates. getCropRect
 * scales the highlight's fractional rectangle to image pixels. updateThumbnail shrinks and rotates
 * a bitmap, then hands it to FaceDetectThread.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;

import com.telsarel.gallery3d.app.GalleryActivity;

public class CropView extends GLView {
    private static final int BORDER_COLOR = 0xFF008AFF;
    private static final int SHADOW_COLOR = 0xFF000000;

    private static final float BOX_BORDER_WIDTH = 3;

    float scale = -1;

    float touchX = 0;
    float touchY = 0;

    private TileImageView tileImageView;
    CropRectOverlay backgroundView;
    CropHighlight cropBox;
    CropAnimation selectionHelper = new CropAnimation(this);
    GLPaint highlightPaint = new GLPaint();
    GLPaint shadowPaint = new GLPaint();
    /**
     * These stay -1 until setModel runs. After that they hold the displayed size, with width and
     * height swapped for 90 and 270 degree rotations.
     */
    int imageWidth = -1;
    int imageHeight = -1;
    private int rotation;

    Handler handler;
    GalleryActivity activity;

    public CropView(GalleryActivity activity) {
        this.activity = activity;
        tileImageView = new TileImageView(activity);
        backgroundView = new CropRectOverlay(this);
        cropBox = new CropHighlight(this);

        addComponent(tileImageView);
        addComponent(backgroundView);
        addComponent(cropBox);
        // Visibility 1 makes getCropRect return null until resetCrop sets visibility 0.
        cropBox.setVisibility(1);

        highlightPaint.setColor(BORDER_COLOR);
        highlightPaint.setLineWidth(BOX_BORDER_WIDTH);
        shadowPaint.setColor(SHADOW_COLOR);
        shadowPaint.setLineWidth(BOX_BORDER_WIDTH);

        // The handler is bound to the activity's main looper, so its messages are handled on the
        // UI thread.
        handler = new CropHandler(
                this, activity.getMainLooper());
    }

    /**
     * Turns a center given in rotated display coordinates into the model's own orientation. For
     * example, rotation 90 with imageWidth 300 and center (100, 50) becomes setPosition(50, 200,
     * scale, 90). Any rotation other than 0, 90, 180 or 270 throws IllegalArgumentException.
     */
    private boolean renderTile(int x, int y, float scale) {
        int mirrorX = imageWidth - x;
        int mirrorY = imageHeight - y;
        TileImageView tileImageView1 = this.tileImageView;
        int rotation1 = this.rotation;
        boolean rendered;
        switch(rotation1)
        {
        default:
            throw new IllegalArgumentException(String.valueOf(rotation1));
        case 0:
            rendered = tileImageView1.setPosition(x, y, scale, 0);
            break;
        case 90:
            rendered = tileImageView1.setPosition(y, mirrorX, scale, 90);
            break;
        case 180:
            rendered = tileImageView1.setPosition(mirrorX, mirrorY, scale, 180);
            break;
        case 270:
            rendered = tileImageView1.setPosition(mirrorY, x, scale, 270);
            break;
        }
        return rendered;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTouchPoint(float x, float y) {
        this.touchX = x;
        this.touchY = y;
    }

    public void updateThumbnail(Bitmap bitmap) {
        int orientation = this.rotation;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale aims at about 120000 pixels of thumbnail. For example, a 1200x1000 bitmap
        // gives scale sqrt(0.1) = 0.316, so the width is 379, masked down to the even 378, and the
        // height is 316.
        float scale = (float) Math.sqrt(120000.0 / (width * height));
        Bitmap thumbnail;
        // An even number of quarter turns (0 or 180) keeps the proportions and rotates about the
        // thumbnail center. An odd number swaps the thumbnail's width and height.
        if((orientation / 90 & 1) == 0) {
            int thumbWidth = Math.round(width * scale) & 0xFFFFFFFE;
            int thumbHeight = Math.round(scale * height);
            thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, android.graphics.Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumbnail);
            canvas.rotate(orientation, thumbWidth / 2, thumbHeight / 2);
            canvas.scale((float) thumbWidth / width, (float) thumbHeight / height);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, new Paint(2));
        } else {
            int thumbWidth = Math.round(height * scale) & 0xFFFFFFFE;
            int thumbHeight = Math.round(scale * width);
            thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, android.graphics.Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(thumbnail);
            // Moves the origin to the thumbnail center, rotates, then shifts back by half the
            // swapped size, so the rotated bitmap fills the swapped bounds.
            canvas.translate(thumbWidth / 2, thumbHeight / 2);
            canvas.rotate(orientation);
            canvas.translate(-(thumbHeight / 2), -(thumbWidth / 2));
            canvas.scale((float) thumbWidth / height, (float) thumbHeight / width);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, new Paint(2));
        }
        (new FaceDetectThread(this, thumbnail)).start();
    }

    @Override
    public void render(GLCanvas canvas) {
        CropAnimation selectionHelper1 = this.selectionHelper;
        label0:
        {
            // calculate returns true while the animation is still running; invalidate then asks
            // for another frame so the motion continues.
            if(!selectionHelper1.calculate(canvas.currentAnimationTimeMillis())) {
                break label0;
            }
            invalidate();
        }
        renderTile(selectionHelper1.getCenterX(), selectionHelper1.getCenterY(), selectionHelper1.getScale());
        // The parent render runs after this frame's tile position has been set.
        super.render(canvas);
    }

    public void setModel(TileImageView$Model model, int rotation) {
        // 270/90 = 3 is odd, so rotations of 90 and 270 swap the model's width and height.
        if((rotation / 90 & 1) != 0) {
            imageWidth = model.getImageHeight();
            imageHeight = model.getImageWidth();
        } else
        {
            imageWidth = model.getImageWidth();
            imageHeight = model.getImageHeight();
        }
        this.rotation = rotation;
        tileImageView.setModel(model);
        selectionHelper.initialize();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        backgroundView.layout(0, 0, width, height);
        cropBox.layout(0, 0, width, height);
        tileImageView.layout(0, 0, width, height);
        // The animation is reset only once a model has set imageHeight to something other than -1.
        // If the highlight has visibility 0, the view then animates to its crop rectangle.
        boolean sizeChanged = imageHeight == -1;
        if(!sizeChanged) {
            selectionHelper.initialize();
            if(cropBox.getVisibility() == 0) {
                selectionHelper.animateTo(cropBox.cropRect);
            }
        }
    }

    @Override
    public void renderBackground(GLCanvas canvas) {
        canvas.clearBuffer();
    }

    public RectF getCropRect() {
        RectF cropRect;
        if(cropBox.getVisibility() == 1) {
            cropRect = null;
        } else {
            // Copies the highlight's rectangle, whose values are fractions of the image, and
            // scales them to pixels. For example, left 0.25 and right 0.75 with imageWidth 400
            // give 100 and 300.
            cropRect = new RectF(cropBox.cropRect);
            cropRect.left = imageWidth * cropRect.left;
            cropRect.right = imageWidth * cropRect.right;
            cropRect.top = imageHeight * cropRect.top;
            cropRect.bottom = imageHeight * cropRect.bottom;
        }
        return cropRect;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public void onResume() {
        // Textures are prepared here and freed again in onPause.
        tileImageView.prepareTextures();
    }

    @Override
    public void onPause() {
        tileImageView.freeTextures();
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void resetCrop() {
        cropBox.resetCropRect();
        cropBox.setVisibility(0);
    }

}
