package com.telsarel.qrcode.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsarel.connection.app.ReceiveActivity;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.qrcode.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan of ReceiveActivity on its main thread: starts the camera preview, hands preview
 * frames to the decode thread one at a time until one holds a QR code, keeps the camera focusing,
 * and passes the decoded text to ReceiveActivity.handleDecode. It also carries out what the
 * activity posts to it after a result: R.id.launch_product_query with an Intent returns that
 * Intent to the caller, R.id.decode_succeeded with a URL opens the URL.
 */
public final class CaptureActivityHandler extends Handler {
    private static final String TAG = "CaptureActivityHandler";

    /** Between two auto-focus runs, in milliseconds. */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ReceiveActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ReceiveActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (state != State.PREVIEW) {
                return;
            }
            if (message.obj != null) {
                // A focus run ended: the next one starts a little later.
                sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
            } else {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            TLog.d(TAG, "restart preview");
            state = State.SUCCESS;
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            if (message.obj instanceof Result) {
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null
                        : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
            } else if (message.obj instanceof String) {
                openUrl((String) message.obj);
            }
        } else if (message.what == R.id.decode_failed) {
            // Nothing in that frame: try the next one.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.launch_product_query) {
            if (message.obj instanceof Intent) {
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
            }
        }
    }

    /**
     * Stops the preview and the decode thread, and waits (briefly) for the thread to end, so no
     * frame is still being decoded when the camera closes.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // What the thread may still have sent is dropped.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.auto_focus);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TLog.w(TAG, "nothing opens " + url);
        }
    }
}
