/*
 * Runs a ZXing camera scan whose decoded text is used as a hotspot name, then hands off to
 * ReceivingActivity. onCreate resets WifiControl, starts a Wi-Fi scan and prepares the camera
 * manager. onResume opens the camera once a preview surface exists, and pause and destroy close
 * it. A decode reaches handleDecode, which normally stores the bitmap and text in
 * QRcodeController, closes the camera and starts ReceivingActivity for a result. The paused flag
 * is guarded by this object's lock and keeps initCamera from opening the camera after onPause has
 * closed it.
 */
package com.telsarel.connection.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.telsarel.connection.common.Const;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.photoeditor.OpenCameraTask;
import com.telsarel.qrcode.QRcodeController;
import com.telsarel.qrcode.zxing.CaptureActivityHandler;
import com.telsarel.qrcode.zxing.FinishListener;
import com.telsarel.qrcode.zxing.InactivityTimer;
import com.telsarel.qrcode.zxing.camera.CameraManager;
import com.telsarel.qrcode.zxing.result.ResultHandler;
import com.telsarel.qrcode.zxing.result.ResultHandlerFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ReceiveActivity extends WifiConnectionActivity implements
		SurfaceHolder.Callback {

	/**
	 * Request code for ReceivingActivity. onActivityResult keeps this activity open only when that
	 * request returns RE_START.
	 */
	public static final int REQ_ENTER = 1;
	public static final int RE_START = 2;
	/**
	 * Extra key under which receivePath goes back to the caller when ReceivingActivity ends with
	 * result 5.
	 */
	public static final String KEY_RECEIVE_PATH = "receive_path";
	/**
	 * Set to Const.FILE_STORE_PATH in onCreate and sent back in the result intent.
	 */
	public static String receivePath = null;

	public static final String ACTION_VIEW_NEW_RECEIVED = "action_view_new_received";

	private static final Set<ResultMetadataType> ignoredMetadataTypes = new HashSet<ResultMetadataType>(
			5);
	static {
		ignoredMetadataTypes.add(ResultMetadataType.ISSUE_NUMBER);
		ignoredMetadataTypes.add(ResultMetadataType.SUGGESTED_PRICE);
		ignoredMetadataTypes.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		ignoredMetadataTypes.add(ResultMetadataType.POSSIBLE_COUNTRY);
	}

	/**
	 * Created in initCamera on the first open, then quit and nulled by destroyeCamera, so
	 * getHandler can return null while the camera is closed.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private boolean copyEnabled;
	private String productSearchUrl;
	private String zxingLinkTemplate;
	private SurfaceView surfaceView;
	/**
	 * The decoded text as read back from QRcodeController, later sent to ReceivingActivity as the
	 * hotspot name.
	 */
	private String scannedContent;
	/**
	 * Chooses the branch in handleDecode and is reset to NONE on every resume.
	 */
	private LinkType intentMode = LinkType.NONE;
	/**
	 * Written under this object's lock in onResume and onPause, and read by the synchronized
	 * initCamera.
	 */
	private boolean paused;

	/**
	 * Marks the decode on the captured bitmap in place: first a border inset 2 px, then the result
	 * points in the points colour. With null or no points the bitmap is left untouched. Two points
	 * draw one line of width 4. Four points of a UPC-A or EAN-13 code draw segments 0–1 and 2–3 at
	 * the border's width of 3. Any other case draws each point as a dot of width 10.
	 */
	private void drawResultPoints(Bitmap barcode, Result rawResult) {
		ResultPoint[] points = rawResult.getResultPoints();
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_image_border));
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			Rect border = new Rect(2, 2, barcode.getWidth() - 2,
					barcode.getHeight() - 2);
			canvas.drawRect(border, paint);

			paint.setColor(getResources().getColor(R.color.result_points));
			if (points.length == 2) {
				paint.setStrokeWidth(4.0f);
				drawSegment(canvas, paint, points[0], points[1]);
			} else if (points.length == 4
					&& (rawResult.getBarcodeFormat().equals(
							BarcodeFormat.UPC_A) || rawResult
							.getBarcodeFormat().equals(BarcodeFormat.EAN_13))) {
				drawSegment(canvas, paint, points[0], points[1]);
				drawSegment(canvas, paint, points[2], points[3]);
			} else {
				paint.setStrokeWidth(10.0f);
				for (ResultPoint point : points) {
					canvas.drawPoint(point.getX(), point.getY(), paint);
				}
			}
		}
	}

	private static void drawSegment(Canvas canvas, Paint paint,
			ResultPoint a, ResultPoint b) {
		canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
	}

	/**
	 * setContentView must come before resetConnection because it looks up the viewfinder view, and
	 * WifiControl is reset before resetConnection starts a new scan.
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		WifiControl.getInstance().resetAll();
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zxing_capture);
		receivePath = Const.FILE_STORE_PATH;
		resetConnection();
	}

	/**
	 * Handed to the OpenCameraTask that surfaceCreated launches.
	 */
	OpenCameraTask.Callback cameraCallback = new ReceiveSurfaceCallback(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared under the lock so that the synchronized initCamera sees the activity as running.
		synchronized (this) {
			paused = false;
		}
		clearData();

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, open the camera now; otherwise register for
		// surfaceCreated and set the push-buffers type used for camera preview.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Every resume starts in plain mode, so handleDecode returns the result directly unless
		// intentMode is changed afterwards.
		intentMode = LinkType.NONE;
		decodeFormats = null;
		characterSet = null;
		copyEnabled = false;
		inactivityTimer.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting paused and closing the camera in one locked block means an initCamera call
		// waiting on the lock returns without reopening it.
		synchronized (this) {
			paused = true;
			destroyeCamera();
		}
		inactivityTimer.onPause();
	}

	/**
	 * Releases what initCamera and resetConnection created: the camera driver and handler, then
	 * the inactivity timer.
	 */
	protected void onDestroy() {
		destroyeCamera();
		inactivityTimer.shutdown();
		inactivityTimer = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Focus and camera keys are consumed. A first Menu press (action 0 is ACTION_DOWN, with no
		// repeat) is also consumed, while repeats and all other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == 0 && event.getRepeatCount() == 0) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Synchronized with onPause, so opening cannot interleave with closing. It opens the driver on
	 * the holder and creates the capture handler only if none exists. An IOException or
	 * RuntimeException shows the error dialog, whose OK button and cancel both use FinishListener.
	 */
	synchronized void initCamera(SurfaceHolder surfaceHolder) {
		if (paused) {
			return;
		}
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(this,
						decodeFormats, characterSet);
			}

		} catch (IOException ioe) {
			TLog.w("ReceiveActivity", ioe.getMessage());
			showErrorDialog();
		} catch (RuntimeException e) {
			TLog.w("ReceiveActivity", "Unexpected error initializating camera"
					+ e);
			showErrorDialog();
		}
	}

	/**
	 * Stores the bitmap, which can be null, and the display text in QRcodeController, then reads
	 * the content back as a String for the hotspot name. The camera is closed before
	 * ReceivingActivity is started.
	 */
	private void returnResult(Result result, ResultHandler resultHandler,
			Bitmap bitmap) {
		QRcodeController.getInstance().setBarcodeBitmap(bitmap);
		QRcodeController.getInstance().setBarcodeContent(
				resultHandler.getDisplayContents());

		scannedContent = (String) QRcodeController.getInstance()
				.getBarcodeContent();

		destroyeCamera();
		startReceiving();
	}

	/**
	 * Used for the link modes. It shows the bitmap in the viewfinder and copies non-secure
	 * contents to the clipboard only when copyEnabled is set. Each mode then posts a message to
	 * captureHandler 1500 ms later.
	 */
	private void handleResultByMode(Result rawResult,
			ResultHandler resultHandler, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
		if (copyEnabled && !resultHandler.areContentsSecure()) {
			ClipboardManager clipboardManager = (ClipboardManager) this
					.getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(resultHandler.getDisplayContents());
		}

		if (intentMode == LinkType.NATIVE_APP_INTENT) {
			// The intent carries the raw text and the format name, and also the raw bytes when
			// they are present and non-empty. It is sent as a launch_product_query message.
			Intent intent = new Intent(getIntent().getAction());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("SCAN_RESULT", rawResult.toString());
			intent.putExtra("SCAN_RESULT_FORMAT", rawResult
					.getBarcodeFormat().toString());
			byte[] rawBytes = rawResult.getRawBytes();
			if (rawBytes != null && rawBytes.length > 0) {
				intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
			}
			Message message = Message.obtain(captureHandler,
					R.id.launch_product_query, intent);
			captureHandler.sendMessageDelayed(message, 1500L);
		} else if (intentMode == LinkType.PRODUCT_SEARCH_LINK) {
			String url = resultHandler.getDisplayContents().toString();
			Message message = Message.obtain(captureHandler,
					R.id.decode_succeeded);
			// Cuts productSearchUrl at its last "/scan" and appends the query, so a URL ending
			// "/products/scan" becomes one ending "/products?q=<contents>&source=zxing".
			int queryEnd = productSearchUrl.lastIndexOf("/scan");
			message.obj = productSearchUrl.substring(0, queryEnd) + "?q="
					+ url + "&source=zxing";
			captureHandler.sendMessageDelayed(message, 1500L);
		} else if (intentMode == LinkType.ZXING_LINK) {
			String url = resultHandler.getDisplayContents().toString();
			Message message = Message.obtain(captureHandler,
					R.id.decode_succeeded);
			// Every {CODE} placeholder in the template is replaced with the contents.
			message.obj = zxingLinkTemplate.replace("{CODE}", url);
			captureHandler.sendMessageDelayed(message, 1500L);
		}
	}

	/**
	 * Entry point for a decoded result. It reports activity to the inactivity timer and builds a
	 * ResultHandler, and with no bitmap it returns the result at once without drawing. With a
	 * bitmap it draws the points first. NONE, and ZXING_LINK without a template, then return the
	 * result. The other modes go through handleResultByMode, which does not start
	 * ReceivingActivity.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
				this, rawResult);
		if (barcode == null) {
			returnResult(rawResult, resultHandler, null);
		} else {
			drawResultPoints(barcode, rawResult);

			switch (intentMode) {
			case NONE:
				returnResult(rawResult, resultHandler, barcode);
				break;
			case NATIVE_APP_INTENT:
			case PRODUCT_SEARCH_LINK:
				handleResultByMode(rawResult, resultHandler, barcode);
				break;
			case ZXING_LINK:
				if (zxingLinkTemplate == null) {
					returnResult(rawResult, resultHandler, barcode);
				} else {
					handleResultByMode(rawResult, resultHandler, barcode);
				}
				break;
			}
		}
	}

	/**
	 * Sets WifiControl.isSearching before starting the scan; the connection thread in
	 * ReceivingActivity makes no connection attempt while that flag is true. CameraManager.init
	 * must run before CameraManager.get() is used in initCamera or destroyeCamera. The activity
	 * starts with no capture handler and no surface.
	 */
	private void resetConnection() {
		WifiControl.isSearching = true;
		WifiControl.getInstance().startScan();

		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setActivity(this);
		viewfinderView.setClickable(true);

		captureHandler = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void clearData() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes the scanned text as the hotspot name. animation_state selects ReceivingActivity's
	 * first status: 1 for text starting "TOLA_", and 2 otherwise, including when the text is null.
	 * assigned_asks is copied from this activity's intent, with a default of 0.
	 */
	private void startReceiving() {		
		Intent intent = new Intent();
		intent.putExtra("wifiap_name", scannedContent);
		final boolean isNewFormat = scannedContent != null
				&& scannedContent.startsWith("TOLA_");
		intent.putExtra("animation_state", isNewFormat ? 1 : 2);
		intent.putExtra("assigned_asks", getIntent().getIntExtra("assigned_asks", 0));
		intent.setClass(this, ReceivingActivity.class);
		startActivityForResult(intent, REQ_ENTER);
	}

	/**
	 * Result 5 is relayed to the caller with receivePath under KEY_RECEIVE_PATH. The activity then
	 * finishes unless the result is RE_START for REQ_ENTER. For example, request 1 with result 2
	 * keeps it open, so the next resume reopens the camera, while request 1 with result 5 sets the
	 * result and finishes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQ_ENTER == requestCode && 5 == resultCode) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(KEY_RECEIVE_PATH, receivePath);
			this.setResult(5, resultIntent);
		}
		if (REQ_ENTER != requestCode || RE_START != resultCode) {
			finish();
		} 
		if(4 == requestCode){
			finish();
		}

	}

	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_error));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The guard ensures that only the first surfaceCreated after a loss starts an OpenCameraTask.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			new OpenCameraTask(cameraCallback).execute(holder);
		}
	}

	/**
	 * Clearing the flag makes the next onResume register for a new surface instead of opening the
	 * camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Quits the decode handler synchronously and nulls it, so the next initCamera builds a new
	 * one. The driver is closed whether or not a handler existed.
	 */
	public void destroyeCamera() {
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Can be null while the camera is closed.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

}
