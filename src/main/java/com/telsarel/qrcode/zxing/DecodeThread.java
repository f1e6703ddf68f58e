package com.telsarel.qrcode.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsarel.connection.app.ReceiveActivity;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.qrcode.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner's worker thread: each preview frame it is handed (message R.id.decode) is searched
 * for a QR code inside the framing rect. A hit goes back to the capture handler as
 * R.id.decode_succeeded with the Result, and the decoded part of the frame as a bitmap under
 * BARCODE_BITMAP; a miss as R.id.decode_failed. R.id.quit ends the thread.
 */
final class DecodeThread extends Thread {
    private static final String TAG = "DecodeThread";

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final Handler captureHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
            DecodeHintType.class);
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(final ReceiveActivity activity, Handler captureHandler,
            Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(TAG);
        this.captureHandler = captureHandler;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Points the decoder finds on the way are shown on the viewfinder.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (activity.getViewfinderView() != null) {
                    activity.getViewfinderView().addPossibleResultPoint(point);
                }
            }
        });
    }

    Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private final QRCodeReader reader = new QRCodeReader();

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result result = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width,
                height);
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            TLog.d(TAG, "decoded in " + (System.currentTimeMillis() - start) + " ms: "
                    + result.getText());
            Message message = Message.obtain(captureHandler, R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable(BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
        }
    }

    /**
     * The decoded part of the frame in grey, at the size of the decoder's coordinates so the
     * result points can be drawn on it. The bitmap is mutable: the activity draws on it.
     */
    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] luminance = source.getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance[i] & 0xff;
            pixels[i] = 0xff000000 | (grey * 0x00010101);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
