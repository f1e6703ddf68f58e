package com.telsarel.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.telsarel.gallery3d.app.TLog;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the QR scanner: opens and closes the back camera on the preview surface,
 * hands single preview frames and auto-focus results to a handler, and knows the square on the
 * screen (the framing rect that ViewfinderView draws) and the same square in preview pixels, the
 * part of each frame that is decoded. init(Context) must run before get().
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";

    // The framing square is 5/8 of the shorter screen side, kept between these sizes.
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    /**
     * One instance for the process; init calls after the first are ignored.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    private boolean portrait;
    private boolean autoFocusSupported;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;

    private final FrameCallback frameCallback = new FrameCallback();
    private final FocusCallback focusCallback = new FocusCallback();

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera onto the given surface and sets its preview size. Throws IOException
     * when there is no camera to open or the surface cannot take the preview.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An open camera is kept as it is, even if a different holder is passed.
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back-facing camera to open");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failed open gives the camera back, so the next openDriver can try again.
            opened.release();
            throw e;
        }
        // Set only once the preview display is in place, so any failure above leaves camera null.
        camera = opened;
        configure();
    }

    public synchronized void closeDriver() {
        if (camera == null) {
            return;
        }
        // Preview stops before release, which also drops pending callbacks.
        stopPreview();
        camera.release();
        camera = null;
        // The rects depend on this camera's preview size and are worked out again after the next
        // open.
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // No frame is wanted once the preview stops.
            camera.setOneShotPreviewCallback(null);
            if (autoFocusSupported) {
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
            // A callback that still arrives finds no handler and sends nothing.
            frameCallback.set(null, 0);
            focusCallback.set(null, 0);
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message {@code what}, with arg1/arg2 the
     * frame's width/height and obj its bytes (NV21).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            frameCallback.set(handler, what);
            // One-shot: each frame must be requested again, so the decoder asks for the next one
            // when it is done.
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    /**
     * Focuses once; when done the handler gets message {@code what} (obj: Boolean success).
     * Cameras with a fixed focus are left alone.
     */
    public synchronized void requestAutoFocus(Handler handler, int what) {
        // A fixed-focus camera gets no call and the handler gets no message.
        if (camera != null && previewing && autoFocusSupported) {
            focusCallback.set(handler, what);
            camera.autoFocus(focusCallback);
        }
    }

    /**
     * The square on the screen that the QR code should fill, centred; null while the camera is
     * closed.
     */
    public synchronized Rect getFramingRect() {
        if (camera == null || screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // Example: a 1080x1920 screen gives side 675, left 202, top 622. A 320x480 screen
            // gives 200, raised to 240.
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            // On a screen narrower than 240 the square is cut to that width, so it still fits.
            side = Math.min(side, Math.min(screenResolution.x, screenResolution.y));
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
            TLog.d(TAG, "framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of the preview frames. The camera delivers frames in its
     * own (landscape) orientation, so on a portrait screen the axes swap.
     */
    public synchronized Rect getFramingRectInPreview() {
        // Cached until configure or closeDriver clears it.
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            Rect rect;
            // Example, portrait: screen 1080x1920, preview 1280x720, frame (202, 622, 877, 1297)
            // gives (414, 134, 864, 584). Integer division truncates.
            if (portrait) {
                // Screen x runs along the frame's height, screen y along its width.
                rect = new Rect(frame.top * previewResolution.x / screenResolution.y,
                        frame.left * previewResolution.y / screenResolution.x,
                        frame.bottom * previewResolution.x / screenResolution.y,
                        frame.right * previewResolution.y / screenResolution.x);
            } else {
                rect = new Rect(frame.left * previewResolution.x / screenResolution.x,
                        frame.top * previewResolution.y / screenResolution.y,
                        frame.right * previewResolution.x / screenResolution.x,
                        frame.bottom * previewResolution.y / screenResolution.y);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the framing rect, as luminance for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            // With the camera closed the whole frame is decoded.
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        // A frame of another size than configured (it can happen right after a reconfigure) is
        // cut to fit.
        int left = Math.min(rect.left, width - 1);
        int top = Math.min(rect.top, height - 1);
        int right = Math.min(rect.right, width);
        int bottom = Math.min(rect.bottom, height);
        // Both sizes stay at least 1 for a non-empty rect: a rect past the edge of a 640-wide
        // frame becomes the strip 639..640.
        return new PlanarYUVLuminanceSource(data, width, height, left, top,
                right - left, bottom - top, false);
    }

    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // A square screen counts as landscape.
        portrait = screenResolution.y > screenResolution.x;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = bestPreviewSize(parameters);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusSupported = focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        if (autoFocusSupported) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // This turns only the on-screen preview; frames given to callbacks stay in the camera's
        // orientation.
        camera.setDisplayOrientation(portrait ? 90 : 0);

        // Read back after setParameters, so previewResolution is the size the camera reports, not
        // the one asked for.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null && size.width > 0 && size.height > 0) {
            previewResolution = new Point(size.width, size.height);
        } else {
            // The camera reports no size: frames are taken to match the screen.
            previewResolution = portrait ? new Point(screenResolution.y, screenResolution.x)
                    : new Point(screenResolution.x, screenResolution.y);
        }
        TLog.d(TAG, "screen " + screenResolution + ", preview " + previewResolution);
        // The cached rects are for the old sizes.
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * The supported preview size whose shape is closest to the screen's (seen in the camera's
     * landscape orientation), the larger one on a tie.
     */
    private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long side over short side, so the screen's orientation does not matter. 1080x1920 gives
        // 1.778.
        float screenRatio = Math.max(screenResolution.x, screenResolution.y)
                / (float) Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // If every size is skipped, null is returned and the camera keeps its own preview
            // size.
            if (size.width <= 0 || size.height <= 0) {
                continue;
            }
            float ratio = Math.max(size.width, size.height)
                    / (float) Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            // Differences within 0.01 count as equal. For a 1.778 screen, 1280x720 and 1920x1080
            // both differ by 0, and 1920x1080 wins as the larger.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f
                        && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Passes one preview frame on to the handler that asked for it. */
    private final class FrameCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        synchronized void set(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target;
            int message;
            synchronized (this) {
                target = handler;
                message = what;
                // Read and cleared under the lock, so one request sends at most one message, and a
                // cleared handler wins over a late frame.
                handler = null;
            }
            if (target != null && data != null) {
                // The configured size is sent, not one measured from data; buildLuminanceSource
                // cuts the rect to it.
                Point size = previewResolution;
                target.obtainMessage(message, size.x, size.y, data).sendToTarget();
            } else {
                TLog.d(TAG, "preview frame with no handler waiting");
            }
        }
    }

    /** Passes the end of one auto-focus run on to the handler that asked for it. */
    private final class FocusCallback implements Camera.AutoFocusCallback {
        private Handler handler;
        private int what;

        synchronized void set(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler target;
            int message;
            synchronized (this) {
                target = handler;
                message = what;
                handler = null;
            }
            if (target != null) {
                // success goes out boxed in obj.
                target.obtainMessage(message, success).sendToTarget();
            }
        }
    }
}
