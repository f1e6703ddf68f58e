/*
 * Shows the receiving screen after a scan. It sets a bitmap combining a logo with createQrCode's
 * result for the hotspot name, and for names starting "TOLA_" it starts a thread that joins that
 * hotspot. netMsgRecivice handles network messages: it sends this device's user record once
 * accepted, counts received files and closes out on the final message. Each of these steps calls
 * updateStatus to change the title and the action button. The intent's animation_state chooses the
 * first status, and onDestroy stops the thread before tearing down Wi-Fi and the hotspot.
 */
package com.telsarel.connection.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.connection.common.Const;
import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netprotocol.NetMsgRequest;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.MainActivity;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.http.Statistics;

public class ReceivingActivity extends WifiConnectionActivity {

	/**
	 * Set to Const.FILE_STORE_PATH on each resume.
	 */
	public static String storePath;

	private TextView backButton;
	private TextView closeButton;
	
	private TextView titleText;
	private TextView actionButton;

	FrameLayout contentLayout;
	TextView hintText;

	ImageView qrImageView;
	private Bitmap composedBitmap;
	private Bitmap overlayBitmap;

	private Animation pulseAnimation;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	Animation scaleAnimation;

	TextView stepOneText;
	TextView stepTwoText;
	TextView stepThreeText;

	/**
	 * Starts at -1, which updateStatus ignores, and is replaced by the intent's animation_state.
	 */
	private int animationState = -1;
	private Vibrator vibrator2;

	private  View.OnClickListener buttonClickListener = new ReceivingBackListener(this);

	private Animation.AnimationListener animationEndListener = new ReceivingAnimationListener(this);

	/**
	 * Must run after setContentView, since every view is looked up in the zxing_create layout. The
	 * back and close buttons share one listener.
	 */
	private void bindViews() {
		backButton = (TextView) findViewById(R.id.activity_edit_page_container_back);
		closeButton = (TextView) findViewById(R.id.receiving_qrcode_close);
		backButton.setOnClickListener(buttonClickListener);
		closeButton.setOnClickListener(buttonClickListener);

		titleText = (TextView) findViewById(R.id.receiving_title);
		actionButton = (TextView) findViewById(R.id.receiving_action_button);
		actionButton.setOnClickListener(actionClickListener);

		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.text_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.text_out);
		scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.text_scale_out);

		contentLayout = (FrameLayout) findViewById(R.id.receiving_content_layout);
		hintText = (TextView) findViewById(R.id.receiving_hint);
		qrImageView = (ImageView) findViewById(R.id.receiving_qrcode);
		overlayBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.qr_logo);
		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
		pulseAnimation.setAnimationListener(animationEndListener);

		stepOneText = (TextView) findViewById(R.id.receiving_hint_step_one);
		stepTwoText = (TextView) findViewById(R.id.receiving_hint_step_two);
		stepThreeText = (TextView) findViewById(R.id.receiving_hint_step_three);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate calls bindViews, so
	 * this listener is already set even though it is declared below that method.
	 */
	private View.OnClickListener actionClickListener = new ReceivingActionListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zxing_create);
		bindViews();
		vibrator2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Intent intent = getIntent();
		if (intent != null) {
			connectName = intent.getStringExtra("wifiap_name");
			// ReceiveActivity sends 1 for a "TOLA_" name and 2 otherwise. A missing extra leaves
			// -1, which changes nothing.
			animationState = intent.getIntExtra("animation_state", -1);
		}
		updateStatus(animationState);

	}

	/**
	 * Null until startConnection creates it, and cancelled and cleared in onDestroy.
	 */
	ReceivingActivity$ConnectionWifi connectionThread;

	@Override
	public void netMsgRecivice(Message msg) {
		// Message 2 carries a Boolean in obj. false drops the hotspot connection. true sends a
		// NetMsgRequest with this device's name, MAC and IP and moves to state 3.
		switch (msg.what) {
		case 2:
			if (onlineTimer != null && onlineTimer.isRunning())
				onlineTimer.cancel();
			final boolean isAccept = (Boolean) msg.obj;
			TLog.d("CaptureActivity",
					"--209--isAccept=" + isAccept);
			if (!isAccept) {
				WifiControl.getInstance().unConnectAp();
			} else {
				if (onlineTimer != null && onlineTimer.isRunning())
					onlineTimer.cancel();
				// The name is logged only when the user list is not empty, which guards index 0.
				if (Users.getInstance().getSize() != 0) {
					TLog.d(
							"CaptureActivity",
							"--223--热点机Name="
									+ Users.getInstance().getUserNameList()[0]);
				}
				NetControl.getInstance().sendData(
						new NetMsgRequest(new User(ResultList.getInstance()
								.getMyName(), WifiControl.getInstance()
								.getMyMacAdress(), WifiControl.getInstance().getMyIp())));
				updateStatus(3);
			}
			break;
		case 13:
			// Each file received raises the count before state 6 displays it.
			retryCount++;
			updateStatus(6);
			break;
		case 15:
			// arg1 carries the count of files the sender sent, shown by state 5.
			failCount = msg.arg1;
			setClosing(true);
			updateStatus(5);
			break;
		default:
			break;
		}
		// Every message, handled here or not, is also passed to the superclass.
		super.netMsgRecivice(msg);
	}

	/**
	 * Tags put on actionButton: retryTag for states 2 and 4, and finishTag for state 5.
	 */
	static int retryTag = 1;
	static int finishTag = 2;

	@Override
	protected void updateStatus(int animationState) {
		switch (animationState) {
		case 1:
			titleText.setText(R.string.receiving_title);
			qrImageView.startAnimation(pulseAnimation);
			break;
		case 2:
			titleText.setText(R.string.receiving_found_hotspot);
			actionButton.setText(R.string.receiving_hint_retry);
			actionButton.setTag(retryTag);
			actionButton.setVisibility(View.VISIBLE);
			clearStepAnimations();
			stepOneText.setVisibility(View.GONE);
			stepTwoText.setVisibility(View.GONE);
			stepThreeText.setVisibility(View.GONE);
			break;
		case 3:
			retryCount = 0;
			titleText.setText(String.format(
					getString(R.string.receiving_send_message), retryCount));
			break;
		case 4:
			titleText.setText(R.string.receiving_send_message_retry);
			actionButton.setText(R.string.receiving_hint_retry);
			actionButton.setTag(retryTag);
			actionButton.setVisibility(View.VISIBLE);
			clearStepAnimations();
			stepOneText.setVisibility(View.GONE);
			stepTwoText.setVisibility(View.GONE);
			stepThreeText.setVisibility(View.GONE);
			break;
		case 5:
			titleText.setText(String.format(
					getString(R.string.receiving_time_out), failCount));
			actionButton.setText(R.string.receiving_hint_finish);
			actionButton.setTag(finishTag);
			actionButton.setVisibility(View.VISIBLE);
			vibrator2.vibrate(MainActivity.VIABRATION_DURATION);
			clearStepAnimations();
			stepOneText.setVisibility(View.GONE);
			stepTwoText.setVisibility(View.GONE);
			Statistics.getInstance(this).incrementCount(Statistics.eventCode36);
			break;
		case 6:
			titleText.setText(String.format(
					getString(R.string.receiving_send_message), retryCount));
			break;
		default:
			break;
		}
	}

	/**
	 * Stops any running animation on the step hints before they are hidden.
	 */
	private void clearStepAnimations() {
		stepOneText.clearAnimation();
		stepTwoText.clearAnimation();
		stepThreeText.clearAnimation();
	}

	String connectName;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The thread's loop is told to stop before WifiControl is destroyed and the hotspot
		// closed.
		if (connectionThread != null) {
			connectionThread.cancel();
			connectionThread = null;
		}
		WifiControl.getInstance().destory();
		closeHotspot();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the displayed bitmap on each resume. Only names starting "TOLA_" start the
		// connection thread.
		composedBitmap = combineBitmaps(overlayBitmap,
				createQrCode(connectName));
		qrImageView.setImageBitmap(composedBitmap);
		storePath = Const.FILE_STORE_PATH;
		if (connectName != null && connectName.startsWith("TOLA_")) {
			startConnection();
		}
	}

	private void startConnection() {
		// The null check keeps one thread per activity, so a second resume reuses the thread
		// already running.
		if (connectionThread == null) {
			connectionThread = new ReceivingActivity$ConnectionWifi(this);
			connectionThread.start();
		}
	}
	
}
