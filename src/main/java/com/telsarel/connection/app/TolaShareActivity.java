/*
 * Runs the Wi-Fi file share screen in one of two modes: a receive page with Wi-Fi and hotspot slip
 * switches, or a send page that opens a hotspot and shows its name as a QR code with the logo.
 * onCreate binds the views in clearData, then reConnect reads the ASSIGNED_ASKS extra to pick the
 * mode. Files reach broadcastFiles from a share intent or from the picker result in
 * onActivityResult, which then starts the hotspot. onHotspotReady draws the QR code, and each
 * network message 14 sends every file to the user it names. The alive flag and the mSendingUser
 * map let a send loop stop when the screen closes or its user leaves.
 */
package com.telsarel.connection.app;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netprotocol.NetMsgSendCount;
import com.telsarel.connection.netprotocol.NetMsgSendFile;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.tools.EncryptUtil;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.ui.SlipSwitch;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.http.Statistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 该类是“拿铁”Activity。
 */
public class TolaShareActivity extends WifiConnectionActivity implements OnClickListener {
	/**
	 * 用于拿铁动作的按钮
	 */
	private TextView tola;
	/**
	 * 用于退出"拿铁"动作功能的按钮。
	 */
	private TextView back;
	/**
	 * 显示标题的textView
	 */
	private TextView titleText;
	/**
	 * 显示文件数的textView
	 */
	private TextView fileCountText;
	/**
	 * 用于关闭WiFi页面的按钮
	 */
	private TextView btnClose;
	/**
	 * WiFi服务等待页面中的图片视图
	 */
	private ImageView mQrcode;
	/**
	 * 用于向上轮询的向上动画
	 */
	private Animation translateAnimation;
	public static final int KEY_TOLA_LAUCHER = 2;
	/**
	 * 用于分享任务的bundle
	 * 
	 */
	public static final int KEY_TOLA_SHARE = 0;
	public static final int KEY_TOLA_SEND = 1;
	/**
	 * 用于选择图片的activity的请求代码
	 */
	public static final int REQ_ENTER = 11;
	/**
	 * 带logo的二维码图片
	 */
	private Bitmap mQrcodeImage = null;
	/**
	 * WiFi热点名称
	 */
	private String wifiApName = null;
	/**
	 * 要发送的文件列表
	 */
	private String[] broadcastFiles;
	/**
	 * WiFi等待页面的加载动画
	 */
	private FrameLayout layout;
	/**
	 * 用于描述文字向上轮询的textView
	 */
	private TextView tv;
	/**
	 * 用于添加logo的位图
	 */
	private Bitmap logoBitmap = null;
	/**
	 * 显示二维码时的动画
	 */
	private Animation tolaAnimation;
	/**
	 * 判断当前activity是否存活
	 */
	private boolean alive = false;

	public static final String ACTION_TOLA_COURIER = "tola_courier";

	/**
	 * Extra: 是拿铁模式还是分享模式
	 */
	public static final String ASSIGNED_ASKS = "assigned_asks";
	/**
	 * 拿铁模式还是分享模式标识
	 */
	int assignedAsk = -1;
	
	/**
	 * Set by startHotspot from WifiControl.resetAll(); onDestroy turns Wi-Fi back on only when
	 * this is true.
	 */
	private boolean wifiEnabledBefore;

	private SlipSwitch wifi_switch;
	private SlipSwitch hotspot_switch;
	private TextView equipment;
	private RelativeLayout mSendLayout;
	private RelativeLayout mReceiveLayout;

	/**
	 * One listener instance serves both slip switches, and TolaShareSwitchListener is given this
	 * activity.
	 */
	SlipSwitch.OnSwitchListener listener = new TolaShareSwitchListener(this);

	/**
	 * Returns both switches to their reset state; onActivityResult calls it before changing mode
	 * after the picker returns.
	 */
	private void stopSwitch() {
		wifi_switch.reset();
		hotspot_switch.reset();
	}

	/**
	 * 拿铁和返回按钮的Listener
	 */
	private OnClickListener tolaListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the tola and back buttons use this listener; btnClose is wired to the
			// activity's own onClick, so the btn_close case here is not reached through that
			// button.
			switch (v.getId()) {
			case R.id.tola:
			case R.id.btn_close:
				// Tola sends this WifiStateReceiver broadcast before closing, while the back
				// button closes without it.
				WifiStateReceiver.sendBroadcast(TolaShareActivity.this, WifiControl.WIFI_AP_STATE_DISABLING
						+ WifiControl.WIFI_AP_STATE_DISABLING);
				finish();
				break;
			case R.id.backButton:
				finish();
				break;
			}
		}
	};

	/**
	 * 解析分享页面传回的intent
	 */
	final boolean parseShareIntent() {
		// Returns true only when broadcastFiles was filled: ACTION_SEND needs one stream whose
		// path resolves, ACTION_SEND_MULTIPLE needs a non-empty stream list, and every other
		// action returns false without touching broadcastFiles.
		Intent intent = getIntent();
		String action = intent.getAction();

		// The constant is the receiver, so a null action returns false instead of throwing.
		if (Intent.ACTION_SEND.equals(action)) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri == null) {
				return false;
			}
			// A path can be null when the content query finds no row or the scheme is neither
			// content nor file; such a share is refused like one without a stream.
			String path = getFilePathFromUri(uri);
			if (path == null) {
				return false;
			}
			broadcastFiles = new String[1];
			broadcastFiles[0] = path;
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (list == null) {
				return false;
			}
			if (list.size() == 0) {
				return false;
			}
			broadcastFiles = new String[list.size()];
			for (int i = 0; i < broadcastFiles.length; ++i) {
				// Unlike the single-stream case, an entry whose path cannot be resolved stays null
				// here; sendFile later skips null entries with a toast.
				broadcastFiles[i] = getFilePathFromUri(list.get(i));
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 启动WiFi热点
	 */
	final void startHotspot() {
		//记录wifi原来的开关状态
		wifiEnabledBefore=WifiControl.getInstance().resetAll();
		// 收尾前面的WiFi服务定时
		if (apTimer != null && apTimer.isRunning()) {
			apTimer.cancel();
		}
		// 开关WiFi热点，并启动定时
		apTimer = new Timer(30, 0, null);
		Users.getInstance().clearAll();
		wifiApName = ResultList.getInstance().getMyName();
		// The hotspot is enabled under the local name from ResultList, which WifiConnectiomManager
		// sets to the device model, with an empty string as the last argument.
		boolean bResult = WifiControl.getInstance().setWifiApEnabled(true, wifiApName, "");
		// The TOLA_ prefix is added only after the call, so the prefixed string is what
		// onHotspotReady encodes into the QR code.
		wifiApName = "TOLA_" + wifiApName;
		if (!bResult) {
            apTimer.cancel();
		}
	}

	/**
	 * 可以显示QrCode
	 */
	private void showQrCode(Bitmap bitmap) {
		// A null bitmap leaves the image view and its animation untouched.
		if (bitmap != null) {
			mQrcode.setImageBitmap(bitmap);
			mQrcode.startAnimation(tolaAnimation);
		}
	}
	//发送还是接收
	void setSendMode(boolean isSend) {
		 // Send mode shows the send layout and title and starts the rising describe-text
		 // animation; receive mode shows the switch layout and its title and starts no animation.
		 if (isSend) {
			titleText.setText(R.string.zxing_send_title);
			mSendLayout.setVisibility(View.VISIBLE);
			mReceiveLayout.setVisibility(View.GONE);
			tv.startAnimation(translateAnimation);
		 } else {
		 titleText.setText(R.string.Tola_title_text);
		 mReceiveLayout.setVisibility(View.VISIBLE);
		 mSendLayout.setVisibility(View.GONE);
		 }
	}

	/**
	 * 在QrCode生成后，移除进度条，并更新显示文字为准备发送的文件数
	 */
	private void toReady() {
		// Nothing changes until onHotspotReady has built the QR image. With three files queued,
		// the zxing_ready_to_send format receives 3; a null list counts as 0. Hiding wait_page
		// removes the loading view.
		if (mQrcodeImage != null) {
			int len = 0;
			if (broadcastFiles != null) {
				len = broadcastFiles.length;
			}
			String strFileCount = String
					.format(getResources().getString(R.string.zxing_ready_to_send), len);
			fileCountText.setText(strFileCount);
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据Intent中传来信息的类型，来连接连接类型，是拿铁模式还是分享模式
	 */
	private void reConnect() {
		// A missing extra defaults to 0, which is KEY_TOLA_SHARE, so a plain launch takes the
		// share path; the launcher and send values both open the receive page, and any other value
		// leaves the layout as inflated.
		assignedAsk = getIntent().getIntExtra(ASSIGNED_ASKS, 0);
		switch (assignedAsk) {
		case KEY_TOLA_LAUCHER:
			setSendMode(false);
			break;
		case KEY_TOLA_SHARE:
			// The share case hands this activity to TolaShareStartThread instead of changing the
			// layout here.
			new TolaShareStartThread(TolaShareActivity.this).start();
			break;
		case KEY_TOLA_SEND:
			setSendMode(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_receive);
		// alive is set before any send can start; sendFile checks it before each file and
		// onDestroy clears it.
		alive = true;
		// clearData must run first because reConnect reaches the views through setSendMode.
		clearData();
		reConnect();
	}

	/**
	 * 初始化视图 在onCreate时调用
	 */
	private void clearData() {
		tola = (TextView) findViewById(R.id.tola);
		back = (TextView) findViewById(R.id.backButton);
		tola.setOnClickListener(tolaListener);
		back.setOnClickListener(tolaListener);
		mSendLayout = (RelativeLayout) findViewById(R.id.tola_send);
		mQrcode = (ImageView) findViewById(R.id.image);
		logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		tolaAnimation = AnimationUtils.loadAnimation(this, R.anim.popwin_exit);
		layout = (FrameLayout) findViewById(R.id.wait_page);
		tv = (TextView) findViewById(R.id.describe);
		translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_anim);
		titleText = (TextView) findViewById(R.id.title_view);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int tswith = getResources().getDimensionPixelSize(R.dimen.Switch_mrigin_width);
		int tsheight = getResources().getDimensionPixelSize(R.dimen.Switch_margin_height);
		int tsmargin = getResources().getDimensionPixelSize(R.dimen.Switch_margin);
		int retmp = getResources().getDimensionPixelSize(R.dimen.Switch_retmp);
		mReceiveLayout = (RelativeLayout) findViewById(R.id.receive);
		wifi_switch = (SlipSwitch) findViewById(R.id.wifi_switch);
		hotspot_switch = (SlipSwitch) findViewById(R.id.hotspot_switch);
		equipment = (TextView)findViewById(R.id.equipment);
		wifi_switch.setup(tswith, wm.getDefaultDisplay().getWidth(), tsheight,
				tsmargin, retmp, R.drawable.open, true);
		// The hotspot switch is set up at the display width minus the same margin width the Wi-Fi
		// switch receives, and only the Wi-Fi switch gets true as its last argument.
		hotspot_switch.setup(wm.getDefaultDisplay().getWidth() - tswith, wm
				.getDefaultDisplay().getWidth(), tsheight, tsmargin, retmp,
				R.drawable.tola_share_activity_015f, false);
		wifi_switch.setOnSwitchListener(listener);
		hotspot_switch.setOnSwitchListener(listener);
		equipment.setOnClickListener(this);
		
		fileCountText = (TextView) findViewById(R.id.filecount);
		// Until files are chosen, the count line shows the prompt to open a switch.
		fileCountText.setText(R.string.zxing_open_switch_recive_file);
		btnClose = (TextView) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		
	}

	private String getFilePathFromUri(Uri uri) {
		// Content URIs resolve through the MediaStore DATA column of the first row, file URIs give
		// their path, and other schemes give null. A URI with no scheme throws inside the try, so
		// any failure is logged and null is returned.
		String path = null;
		try {
			if (uri.getScheme().equalsIgnoreCase("content")) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
					// The cursor is closed whether or not a row was found.
					cursor.close();
				}
			} else if (uri.getScheme().equalsIgnoreCase("file")) {
				path = uri.getPath();
			}
		} catch (Exception ex) {
			TLog.e("TolaShareActivity", "getFilePathByUri" + ex.getMessage());
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		int i = 0;
		// Both codes must equal REQ_ENTER (11); pendingFilePaths comes from the parent class and
		// is copied while holding its own lock.
		if (requestCode == REQ_ENTER && resultCode == REQ_ENTER) {
			stopSwitch();
			if (pendingFilePaths != null && pendingFilePaths.size() > 0) {
				synchronized (pendingFilePaths) {
					// For example, two pending paths give a two-element array in the collection's
					// iteration order, followed by send mode and a new hotspot.
					broadcastFiles = new String[pendingFilePaths.size()];
					for (String path : pendingFilePaths) {
						broadcastFiles[i++] = path;
					}
				}
				setSendMode(true);
				startHotspot();
			} else {
				setSendMode(false);
			}
			// The pending collection is dropped after either branch, so a later result cannot
			// reuse it.
			pendingFilePaths = null;
		}
		// Request code 4 always closes this screen; with result 5 the result code and intent are
		// passed back first.
		if (4 == requestCode && 5 == resultCode) {
			setResult(resultCode, intent);
			finish();
		}
		if (4 == requestCode) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.equipment:
			GalleryUtils.showSelectDialog(this, TolaShareActivity.class,
					R.drawable.wifi_select, R.string.wifiAp_select_java);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// alive is cleared first so a running send loop stops at its next file; the hotspot is
		// then closed, and Wi-Fi is re-enabled only if startHotspot saw it on.
		alive = false;
		broadcastFiles = null;
		closeHotspot();
		//恢复到原来的wifi状态
		if(wifiEnabledBefore){
			WifiControl.getInstance().setWifiEnable(wifiEnabledBefore);
		}
		super.onDestroy();
	}

	/**
	 * Maps each user with a send in progress to a stop flag: false while sending, true once
	 * onUserRemoved sees the user leave.
	 */
	private HashMap<User, Boolean> mSendingUser;

	@Override
	protected void onResume() {
		// A new map on each resume drops any flags left from before.
		mSendingUser = new HashMap<User, Boolean>();
		super.onResume();
	}

	/**
	 * 发送文件列表
	 * 
	 * @param user
	 *            文件要发送给user
	 * @param broadcastFiles
	 *            文件列表
	 */

	public void sendFile(User user, String[] broadcastFiles) {
		TLog.d("TolaShareActivity", "--200-- sendFile");
		// 初始设置发送该文件是可以发送的
		ResultList.getInstance().clearRecords();
		mSendingUser.put(user, false);
		String filepath = null;

		for (int i = 0; i < broadcastFiles.length; i++) {
			// Each file first checks that the activity is alive and that the user has not been
			// flagged; a flagged user is removed from the map and no count message is sent.
			if (!alive) {
				return;
			}
			if (mSendingUser.get(user)) {
				mSendingUser.remove(user);
				return;
			}
			filepath = broadcastFiles[i];
			// A null entry, as parseShareIntent can leave, is treated like a missing file.
			File file = filepath == null ? null : new File(filepath);
			if (file == null || !file.exists()) {
				Toast.makeText(this, "此文件已不存在", Toast.LENGTH_SHORT).show();
				continue;
			}
			StringBuffer temperSourceName = new StringBuffer();
			// The transfer id is an MD5 of this device's MAC address, the absolute path, the
			// modified time and the length, so an unchanged file yields the same id on each send;
			// for a 5000-byte file modified at time 1000, the hashed text is the MAC, then the
			// path, then 1000, then 5000.
			temperSourceName.append(WifiControl.getInstance().getMyMacAdress())
					.append(file.getAbsolutePath()).append(file.lastModified())
					.append(file.length());
			String tempName = EncryptUtil.getMD5(temperSourceName.toString());
			// A result other than -1 means a matching mission already exists, so the file is
			// skipped with a toast.
			if (ResultList.getInstance().isHasReceivingMission(
					WifiControl.getInstance().getMyMacAdress(), user.getMacAdress(), filepath,
					tempName) != -1) {
				Toast.makeText(this, "此文件正在发送", Toast.LENGTH_SHORT).show();
				continue;
			}
			HistoryRecordInfo recordInfo = new HistoryRecordInfo(ResultList.getInstance()
					.getMyName(), user.getUserName(), WifiControl.getInstance()
					.getMyMacAdress(), user.getMacAdress(), filepath, filepath, file.length(),
					tempName, -1, 0, null, 0L);
			// The record is stored in ResultList before its send message is queued through
			// NetControl.
			ResultList.getInstance().addRecord(recordInfo);
			NetControl.getInstance().sendData(new NetMsgSendFile(user, recordInfo, 0L));
		}

		// The count sent is the full array length, including entries skipped above.
		NetControl.getInstance().sendData(new NetMsgSendCount(user, broadcastFiles.length));
		// The user leaves the map when the loop ends, and each completed send increments
		// Statistics.eventCode35.
		mSendingUser.remove(user);
		Statistics.getInstance(this).incrementCount(Statistics.eventCode35);
	}

	@Override
	protected void onUserRemoved(User u) {
		// Only a user with a send in progress is flagged; removing and re-putting sets its flag to
		// true, which stops that user's sendFile loop at its next file.
		if (mSendingUser.containsKey(u)) {
			mSendingUser.remove(u);
			mSendingUser.put(u, true);
		}
	}

	@Override
	protected void onHotspotReady() {
		// Encodes the TOLA_-prefixed hotspot name set in startHotspot, merges it with the logo,
		// then shows it and updates the file count.
		Bitmap qrcode = createQrCode(wifiApName);
		mQrcodeImage = combineBitmaps(logoBitmap, qrcode);
		showQrCode(mQrcodeImage);
		toReady();
	}

	@Override
	public void netMsgRecivice(Message msg) {
		switch (msg.what) {
		// Message 14 carries the requesting User in obj and gets the current broadcastFiles; every
		// message, this one included, is then passed to the parent handler.
		case 14: {
			User u = (User) msg.obj;
			sendFile(u, broadcastFiles);
			TLog.d("TolaShareActivity", "--request ip--" + u.getIp());
			break;
		}
		default:
			break;
		}
		super.netMsgRecivice(msg);
	}
}
