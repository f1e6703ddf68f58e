package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.GalleryUtils;

/**
 * The photo viewer: the current picture in a TileImageView that can be zoomed (double tap) and
 * panned, with the previous and the next picture beside it; a swipe past the edge goes to them.
 * The pan and zoom are a HorizonScrollController's, which moves the picture through
 * onPositionChanged. While the current picture is not there, a loading indicator shows after a
 * short wait.
 */
public class PhotoView extends GLView {
    private static final int MSG_TRANSITION_DONE = 1;
    private static final int MSG_SHOW_LOADING = 2;
    /**
     * In milliseconds: a picture that arrives sooner never shows the indicator.
     */
    private static final int LOADING_DELAY = 250;

    /**
     * LOADING_WAIT: the delayed message is posted. LOADING_SHOWN: the indicator is up.
     * LOADING_DONE: the picture has a size.
     */
    private static final int LOADING_WAIT = 0;
    private static final int LOADING_SHOWN = 1;
    private static final int LOADING_DONE = 2;

    private static final int TRANS_NONE = 0;
    private static final int TRANS_OPEN = 1;
    private static final int TRANS_SWITCH_NEXT = 3;
    private static final int TRANS_SWITCH_PREVIOUS = 4;

    private static final int SWIPE_THRESHOLD = 300;
    /**
     * In pixels, between the current picture's view and a neighbour's.
     */
    private static final int IMAGE_GAP = 96;

    private static final int PREVIOUS = 0;
    private static final int NEXT = 1;

    /**
     * A picture with the rotation it is shown at.
     */
    public static class ImageData {
        public final Bitmap bitmap;
        public final int rotation;

        public ImageData(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }
    }

    /**
     * Where the pictures come from: the current one as tiles (TileImageView$Model), and the
     * pictures at offset -1 (previous), 0 (current) and 1 (next) whole. next and previous move
     * the current picture; the model then calls notifyChange.
     */
    public interface Model extends TileImageView$Model {
        /**
         * The picture at offset -1, 0 or 1; null while it is not there.
         */
        ImageData getImage(int offset);

        void next();

        void previous();
    }

    /**
     * Told of a tap that is not part of a double tap, in view coordinates.
     */
    public interface TapListener {
        void onSingleTapUp(int x, int y);
    }

    /**
     * Shows that the current picture is loading: a pulsing label in the middle of the view.
     */
    class LoadingIndicator {
        private StringTexture label;
        private long startTime = -1;
        private boolean running;

        public void start() {
            running = true;
            startTime = -1;
        }

        public void stop() {
            running = false;
        }

        /**
         * Draws the label centred on (x, y); true while it runs.
         */
        boolean draw(GLCanvas canvas, int x, int y) {
            if (!running) return false;
            if (label == null) {
                // Made on first draw; 18 is scaled by the pixel density.
                label = StringTexture.newInstance(activity.getAndroidContext().getString(
                        R.string.loading), 18 * GalleryUtils.getPixelDensity(), 0xFFFFFFFF);
            }
            long now = canvas.currentAnimationTimeMillis();
            // The pulse starts on the first frame after start, at full alpha.
            if (startTime < 0) startTime = now;
            float phase = ((now - startTime) % 1200) / 1200f;
            // A 1200 ms cycle, fading from 1 to 0.4 and back. Example: 300 ms gives phase 0.25 and
            // alpha 0.4 + 0.6 * 0.5 = 0.7.
            float alpha = 0.4f + 0.6f * Math.abs(1f - 2f * phase);
            canvas.save(GLCanvas.SAVE_FLAG_ALPHA);
            canvas.multiplyAlpha(alpha);
            label.draw(canvas, x - label.getWidth() / 2, y - label.getHeight() / 2);
            canvas.restore();
            return true;
        }
    }

    final GalleryActivity activity;
    final HorizonScrollController zoomScroller;
    /**
     * The previous (0) and the next (1) picture.
     */
    final ImageSlot[] imageSlots = new ImageSlot[] {new ImageSlot(), new ImageSlot()};
    /**
     * 0: the picture can be zoomed and panned; other modes take no zoom or pan.
     */
    int mode = 0;
    /**
     * A gesture of this touch (swipe, fling, double tap) took it: the release leaves the position.
     */
    boolean gestureHandled;
    TapListener tapListener;
    int loadingState = LOADING_DONE;
    /**
     * The item opened from an album; its saved position there is where the opening animation
     * starts. Dropped once used, or when the loading indicator has shown.
     */
    Path pendingTarget;
    final LoadingIndicator loadingIndicator = new LoadingIndicator();

    private final TileImageView tileView;
    private final PhotoViewHandler handler;
    private final GestureDetector gestureDetector;
    private Model model;
    private int transitionMode = TRANS_NONE;
    private boolean fingerDown;
    private int imageRotation;
    private int imageWidth;
    private int imageHeight;
    private Bitmap shownBackup;

    public PhotoView(GalleryActivity activity) {
        this.activity = activity;
        tileView = new TileImageView(activity);
        addComponent(tileView);
        zoomScroller = new HorizonScrollController(this);
        handler = new PhotoViewHandler(this, activity.getGLRoot());
        gestureDetector = new GestureDetector(activity.getAndroidContext(),
                new PhotoViewGestureListener(this));
    }

    public void setModel(Model model) {
        this.model = model;
        // Forgets what was shown, so updateImages hands the new model's size to the controller
        // even when it matches the old one.
        shownBackup = null;
        imageWidth = imageHeight = 0;
        tileView.setModel(model);
        updateImages();
    }

    public void setTapListener(TapListener listener) {
        tapListener = listener;
    }

    /**
     * The item being opened: the picture opens from where the album showed it.
     */
    public void setOpenedItem(Path path) {
        pendingTarget = path;
    }

    /**
     * The model's pictures changed: 1 the current one may be a new one, 2 the current index had
     * to move (the old one is gone), and the picture is shown whole again.
     */
    public void notifyChange(int reason) {
        // Only reason 2 forces the sizes to be handed on again; reason 1 does so only when size,
        // rotation or backup differ.
        if (reason == 2) {
            shownBackup = null;
            imageWidth = imageHeight = 0;
        }
        updateImages();
    }

    /**
     * Ends any transition and zoom at once; the next pictures show whole.
     */
    public void resetState() {
        transitionMode = TRANS_NONE;
        // Drops a posted done message so it cannot end a later transition.
        handler.removeMessages(MSG_TRANSITION_DONE);
        zoomScroller.cancelAnimation();
        shownBackup = null;
        imageWidth = imageHeight = 0;
    }

    /**
     * Reads the pictures again and draws.
     */
    public void refresh() {
        updateImages();
        invalidate();
    }

    /**
     * Takes the model's pictures: the neighbours' textures, and the current picture's size and
     * rotation, which the controller gets as its content size. Without a current picture the
     * loading indicator comes after LOADING_DELAY.
     */
    private void updateImages() {
        if (model == null) {
            imageSlots[PREVIOUS].update(null);
            imageSlots[NEXT].update(null);
            return;
        }
        imageSlots[PREVIOUS].update(model.getImage(-1));
        imageSlots[NEXT].update(model.getImage(1));
        ImageData current = model.getImage(0);
        int rotation = current == null ? 0 : current.rotation;
        int width = model.getImageWidth();
        int height = model.getImageHeight();
        Bitmap backup = model.getBackupImage();
        if (width <= 0 || height <= 0) {
            // One delayed message per wait: further calls while waiting do not restart the delay.
            if (loadingState == LOADING_DONE) {
                loadingState = LOADING_WAIT;
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, LOADING_DELAY);
            }
        } else {
            handler.removeMessages(MSG_SHOW_LOADING);
            loadingIndicator.stop();
            // Once the indicator has shown, the picture no longer opens from its album position.
            if (loadingState == LOADING_SHOWN) pendingTarget = null;
            loadingState = LOADING_DONE;
            // The backup bitmap is compared by reference.
            if (width != imageWidth || height != imageHeight || rotation != imageRotation
                    || backup != shownBackup) {
                imageWidth = width;
                imageHeight = height;
                imageRotation = rotation;
                shownBackup = backup;
                tileView.setModel(model);
                // rotation / 90 is taken before & 1, so 90 and 270 swap width and height. Example:
                // 4000x3000 at 90 gives content 3000x4000.
                boolean turned = (rotation / 90 & 1) != 0;
                zoomScroller.setContentSize(turned ? height : width, turned ? width : height);
            }
        }
        invalidate();
    }

    /**
     * A swipe fast enough, with the picture whole or at its edge, goes to the next (to the left)
     * or previous picture: the model moves, and the new current picture slides in.
     */
    boolean swipeImages(float velocityX) {
        // No swipe during a switch, but one may cut into the opening transition.
        if (model == null || (transitionMode != TRANS_NONE && transitionMode != TRANS_OPEN)) {
            return false;
        }
        boolean whole = zoomScroller.isAtMinScale();
        // A negative velocity is a swipe to the left, which goes to the next picture.
        if (velocityX < -SWIPE_THRESHOLD && (whole || zoomScroller.isAtRightEdge())
                && imageSlots[NEXT].getState()) {
            transitionMode = TRANS_SWITCH_NEXT;
            // The model moves first, so updateImages reads the new current picture before the
            // controller snaps.
            model.next();
            updateImages();
            zoomScroller.snapToEdge(2);
            return true;
        }
        if (velocityX > SWIPE_THRESHOLD && (whole || zoomScroller.isAtLeftEdge())
                && imageSlots[PREVIOUS].getState()) {
            transitionMode = TRANS_SWITCH_PREVIOUS;
            model.previous();
            updateImages();
            zoomScroller.snapToEdge(1);
            return true;
        }
        return false;
    }

    /**
     * The controller's animation of a transition ended (message 1): the view takes touches again.
     */
    void onTransitionDone() {
        transitionMode = TRANS_NONE;
        // After a switch the new picture is pulled back into its bounds.
        zoomScroller.reclamp();
        invalidate();
    }

    @Override
    public void onPositionChanged(int x, int y, float scale) {
        int width = imageWidth;
        int height = imageHeight;
        boolean turned = (imageRotation / 90 & 1) != 0;
        int shownWidth = turned ? height : width;
        int shownHeight = turned ? width : height;
        switch (imageRotation) {
            case 90:
                // Maps the controller's shown coordinates back onto the unrotated picture. For 90,
                // shown (x, y) becomes (y, shownWidth - x).
                tileView.setPosition(y, shownWidth - x, scale, 90);
                break;
            case 180:
                tileView.setPosition(shownWidth - x, shownHeight - y, scale, 180);
                break;
            case 270:
                tileView.setPosition(shownHeight - y, x, scale, 270);
                break;
            default:
                tileView.setPosition(x, y, scale, 0);
                break;
        }
        invalidate();
    }

    /**
     * Where the opened item was in its album, once, for the opening animation.
     */
    @Override
    public PositionRepository$Position getAnchorPosition() {
        if (pendingTarget == null) return null;
        // Cleared before the lookup, so even a missing entry is asked for only once.
        Path path = pendingTarget;
        pendingTarget = null;
        return PositionRepository.getInstance(activity).get(
                Long.valueOf(System.identityHashCode(path)));
    }

    @Override
    public boolean hasPendingUpdate() {
        return fingerDown;
    }

    @Override
    public boolean isBusy() {
        return transitionMode != TRANS_NONE;
    }

    @Override
    public void enterLockedState() {
        transitionMode = TRANS_OPEN;
    }

    /**
     * Called from within the controller's frame; the transition ends on the handler.
     */
    @Override
    public void onAnimationDone() {
        // Posted, not run here, because this is called in the middle of the controller's frame.
        handler.sendEmptyMessage(MSG_TRANSITION_DONE);
    }

    @Override
    public void stopAnimation() {
        zoomScroller.finishAnimation();
        transitionMode = TRANS_NONE;
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        tileView.layout(0, 0, width, height);
        zoomScroller.setViewSize(width, height);
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Touches during a switch are swallowed whole; fingerDown is not even tracked.
        if (transitionMode == TRANS_SWITCH_NEXT || transitionMode == TRANS_SWITCH_PREVIOUS) {
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            fingerDown = true;
            gestureHandled = false;
        }
        // The detector runs before the release is handled, so a gesture ending on this up can set
        // gestureHandled first.
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fingerDown = false;
            // A release no gesture took snaps the picture back into its bounds.
            if (!gestureHandled) zoomScroller.reclamp();
            invalidate();
        }
        return true;
    }

    @Override
    protected void render(GLCanvas canvas) {
        if (zoomScroller.updateAnimation()) invalidate();
        super.render(canvas);
    }

    /**
     * The neighbours, each a view width (and a gap) beside where the current picture rests, moved
     * by how far the current picture is dragged past its bounds.
     */
    @Override
    protected void drawContent(GLCanvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until the current picture has a size.
        if (imageWidth <= 0 || imageHeight <= 0) return;
        RectF bounds = zoomScroller.computeBounds();
        float shownWidth = bounds.width();
        boolean fits = shownWidth <= width;
        // The rest edges: a picture narrower than the view rests centred, a wider one at the
        // view's edges. Example: width 1080 and shown 800 rest at 140 to 940.
        float restLeft = fits ? (width - shownWidth) / 2f : 0;
        float restRight = fits ? (width + shownWidth) / 2f : width;
        if (imageSlots[PREVIOUS].getState()) {
            // Only a drag right past the rest edge brings the previous picture in. Its centre is
            // -width / 2 - IMAGE_GAP + over, -636 for width 1080.
            float over = Math.max(0, bounds.left - restLeft);
            imageSlots[PREVIOUS].draw(canvas, Math.round(-width / 2f - IMAGE_GAP + over),
                    height / 2, width, height);
        }
        if (imageSlots[NEXT].getState()) {
            // Only a drag left past the rest edge brings the next picture in. Its centre is width
            // * 1.5 + IMAGE_GAP + over, 1716 for width 1080.
            float over = Math.min(0, bounds.right - restRight);
            imageSlots[NEXT].draw(canvas, Math.round(width * 1.5f + IMAGE_GAP + over),
                    height / 2, width, height);
        }
    }

    @Override
    protected void renderOverlay(GLCanvas canvas) {
        if (loadingIndicator.draw(canvas, getWidth() / 2, getHeight() / 2)) invalidate();
    }

    @Override
    protected void onResume() {
        tileView.prepareTextures();
        updateImages();
    }

    @Override
    protected void onPause() {
        // Posted messages are dropped so nothing fires while paused, and any transition simply
        // ends.
        handler.removeMessages(MSG_SHOW_LOADING);
        handler.removeMessages(MSG_TRANSITION_DONE);
        transitionMode = TRANS_NONE;
        tileView.freeTextures();
        imageSlots[PREVIOUS].recycle();
        imageSlots[NEXT].recycle();
    }
}
