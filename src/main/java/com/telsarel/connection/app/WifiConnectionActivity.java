/*
 * Base screen for hotspot transfers. It keeps the shared user list in step as peers join and
 * leave, and reacts to hotspot state broadcasts and to network messages forwarded by the
 * connection manager. It also runs three countdown timers whose time-outs come back as broadcasts.
 * onCreate starts the manager once per process and resets shared state, and onResume registers
 * this screen as the manager's listener. It also draws QR codes with ZXing and can centre one
 * bitmap over another. updateStatus, onHotspotReady and onUserRemoved do nothing here.
 */
package com.telsarel.connection.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.FastConnectApp;
import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.FileSocketServerThreadPool;
import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netprotocol.NetMsgAnswerOnline;
import com.telsarel.connection.netprotocol.NetMsgCloseAp;
import com.telsarel.connection.netprotocol.NetMsgNewestUserList;
import com.telsarel.connection.netprotocol.NetMsgNoticeCancelOnline;
import com.telsarel.connection.netprotocol.NetMsgNoticeOffline;
import com.telsarel.connection.netprotocol.NetMsgNoticeOnline;
import com.telsarel.connection.netprotocol.NetMsgSendFileAnswer;
import com.telsarel.connection.netprotocol.NetMsgSendText;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.MainActivity;
import com.telsarel.gallery3d.app.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class WifiConnectionActivity extends MainActivity implements WifiConnectionListener {

	private final String logTag = "WifiConnectionActivity";

	/**
	 * 用于设置热点时间超时
	 */
	protected Timer apTimer;

	/**
	 * 用于获得IP地址超时
	 */
	protected Timer ipTimer;

	/**
	 * 用于上线超时
	 */
	protected Timer onlineTimer;

	// 判断当前activity是否处于关闭中。
	protected boolean closing = false;

	protected int retryCount = 0;
	protected int failCount = 0;

	/**
	 * Obtained in onCreate and used to buzz on message code 9 and on IP or online time-outs, so
	 * those paths must not run before onCreate.
	 */
	protected Vibrator vibrator;
	
	/**
	 * 生成二维码图片
	 * 
	 * @return
	 */
	private static Bitmap encodeQrBitmap(String contents, BarcodeFormat format,
			int widthPix, int heightPix) throws WriterException {

		// A character-set hint is passed only when some char is above 0xFF; otherwise the hints
		// stay null and ZXing falls back to its default encoding.
		String filePath = getEncodingHint(contents);
		Map<EncodeHintType, String> hints = null;
		if (filePath != null) {
			hints = new HashMap<EncodeHintType, String>(
					2);
			hints.put(EncodeHintType.CHARACTER_SET, filePath);
		}

		BitMatrix matrix = new MultiFormatWriter().encode(contents, format,
				widthPix, heightPix, hints);
		// The bitmap takes the matrix's own width and height rather than the requested ones.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Rows are laid end to end: row y starts at index y*width, so for width 230, module
			// (3,2) lands at index 463. Set modules become opaque black and clear ones opaque
			// white.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// The stride passed equals the width, which matches the row layout built above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String getEncodingHint(CharSequence content) {
		for (int i = 0; i < content.length(); i++) {
			// Any char above 0xFF cannot be stored in Latin-1, so a single one, as in "a中", makes
			// the result UTF-8; text made only of ASCII or Latin-1 chars returns null.
			if (content.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	/**
	 * Empty hook; callers pass 2 on IP or online time-outs and 4 on message code 9.
	 */
	protected void updateStatus(int status) {

	}

	/**
	 * 添加上线用户并通知其他用户
	 * 
	 * @param u
	 */
	protected void addOnlineUser(User u) {
		TLog.d(logTag, "--400--");
		// Duplicate joins are tolerated: a user already listed is not added again, but still gets
		// an answer and still triggers new notices to the others.
		if (!Users.getInstance().hasUser(u)) {
			Users.getInstance().addUser(u);
		}

		// 先回应该用户
		NetControl.getInstance().sendData(new NetMsgAnswerOnline(true, u));

		// 给其他手机发通知，更换存储数据
		synchronized (Users.getInstance()) {
		// The loop runs under the Users instance's lock, which closeHotspot and deleteUser also
		// take around their own loops.
		for (User us : Users.getInstance().getList()) {

			// 排除自身和新上线的用户
			if (!us.getIp().endsWith(".1") && !us.getIp().equals(u.getIp())) {
				if (!us.getIp().equals(u.getIp())) {
					TLog.d(logTag, "--400--");
				}
				// 发送上线用户信息
				NetControl.getInstance().sendData(
						new NetMsgSendText(us, u.getUserName() + " 成功加入"));

				// After the join text, each remaining peer also receives the newest user list;
				// addresses ending in ".1" and the newcomer's own address get neither.
				NetControl.getInstance().sendData(new NetMsgNewestUserList(us));
			}
		}
		}
	}

	protected void setClosing(boolean closing) {
		this.closing = closing;
	}

	/**
	 * Read by message code 9 handling to skip the status update and vibration while the screen is
	 * closing.
	 */
	protected boolean getClosing() {
		return closing;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and reports the key as handled; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Synchronized on this activity, so two closes cannot interleave. The branch depends on
	 * whether this device hosts the hotspot or joined one, and both branches end by turning
	 * networking off.
	 */
	protected synchronized void closeHotspot() {
		// 同步操作
		if (WifiControl.getInstance().isWifiApEnabled()) {
			// 广播 关闭热点并退出
			if (Users.getInstance().getList().size() > 0) {
				// Every listed peer is told that the hotspot is closing before it is disabled.
				synchronized (Users.getInstance()) {
				for (User us : Users.getInstance().getList()) {
					NetControl.getInstance().sendData(new NetMsgCloseAp(us));
				}
				}
				// The 200 ms pause sits between the close notices and shutting the hotspot; it is
				// skipped when the user list is empty.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			WifiControl.getInstance().setWifiApEnabled(false, null, null);
		} else {
			// 断开wifiap并退出
			synchronized (Users.getInstance()) {
			for (User us : Users.getInstance().getList()) {
				// As a client, an offline notice is sent once for each listed user whose IP ends
				// with the hotspot address.
				if (us.getIp().endsWith(
						WifiControl.getInstance().getApAdress())) {
					NetControl.getInstance().sendData(new NetMsgNoticeOffline());
				}
			}
			}
			// Unlike the host branch, this pause runs even when no notice was sent.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			WifiControl.getInstance().unConnectAp();
		}

		NetControl.getInstance().setNeedNetWorking(false);
	}

	/**
	 * Empty hook, called for message code 3 right after deleteUser.
	 */
	protected void onUserRemoved(User offlineUser) {
	}

	public void deleteUser(User offLineUser) {
		// Does nothing for a user who is not listed, so a repeated offline message for the same
		// user sends no second round of notices.
		if (Users.getInstance().hasUser(offLineUser)) {
			// The MAC is kept so that the user's work thread can be removed once the connection by
			// IP is closed.
			String macAdress = offLineUser.getMacAdress();
			Users.getInstance().deleteUser(offLineUser);
			NetControl.getInstance().disconnect(offLineUser.getIp());
			NetControl.getInstance().removeWorkThread(macAdress);
			// 给其他手机发通知，更换存储数据
			synchronized (Users.getInstance()) {
			for (User us : Users.getInstance().getList()) {
				// 排除自身
				if (!us.getIp().endsWith(".1")) {
					// Unlike addOnlineUser, the leaver is excluded only from the text; every peer
					// whose address does not end in ".1" gets the newest list.
					if (!us.getIp().equals(offLineUser.getIp())) {
						NetControl.getInstance().sendData(
								new NetMsgSendText(us, offLineUser
										.getUserName()
										+ " 退出了连接"));
					}
					NetControl.getInstance().sendData(new NetMsgNewestUserList(us));
				}
			}
			}
		}
	}

	// 获得所有成员的名字
	public String getNamesStr() {
		StringBuffer nameStr = new StringBuffer();
		// Walks the names from last to first, joining them with 、 and breaking at index 0 so there
		// is no trailing separator. For names [A, B, C] it returns "C、B、A"; an empty list returns
		// an empty string.
		for (int i = Users.getInstance().getSize() - 1; i >= 0; i--) {
			nameStr.append(Users.getInstance().getUserNameList()[i]);
			if (i == 0)
				break;
			nameStr.append("、");
		}
		return nameStr.toString();
	}

	/**
	 * Empty hook, run when hotspot state 3 arrives, after apTimer has been cancelled.
	 */
	protected void onHotspotReady() {
	}

	/**
	 * Returns null when bmp1 is null. Otherwise it draws bmp1 at the origin on a canvas of bmp1's
	 * size and centres bmp2 on it. For example, a 230 pixel code on a 300 pixel base lands at (35,
	 * 35); a larger bmp2 gets negative offsets and is clipped.
	 */
	protected Bitmap combineBitmaps(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = null;
		if (null != bmp1) {
			int width1 = bmp1.getWidth();
			int height1 = bmp1.getHeight();
			int width2 = bmp2.getWidth();
			int height2 = bmp2.getHeight();

			bmOverlay = Bitmap.createBitmap(width1, height1,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmp1, 0, 0, null);
			canvas.drawBitmap(bmp2, (width1 - width2) / 2,
					(height1 - height2) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

		}
		return bmOverlay;
	}

	protected Bitmap createQrCode(String id) {
		Bitmap bitmap = null;
		// Any encoding failure is caught and logged, so callers get null instead of an exception;
		// the size is fixed at 230 by 230.
		try {
			bitmap = WifiConnectionActivity.encodeQrBitmap(id,
					BarcodeFormat.QR_CODE, 230, 230);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	@Override
	public void netMsgRecivice(Message msg) {
		// Dispatches network messages forwarded by WifiManagerHandler by their what code; codes
		// other than 1, 3, 5, 6, 9 and 12 are ignored.
		switch (msg.what) {
		case 1:
			User u = (User) msg.obj;
			addOnlineUser(u);
			TLog.d(logTag, "--201--name=" + u.getUserName() + "/mac="
					+ u.getMacAdress() + "/ip=" + u.getIp());
			break;
		// Code 3 removes the user and notifies the peers before the hook and toast run.
		case 3:
			User offlineUser = (User) msg.obj;
			deleteUser(offlineUser);
			onUserRemoved(offlineUser);
			TLog.d(logTag, "offLineUser.getUserName()="
					+ offlineUser.getUserName());
			Toast.makeText(getApplicationContext(),
					offlineUser.getUserName() + "退出了连接", Toast.LENGTH_SHORT)
					.show();
			break;
		// Code 5 cancels onlineTimer so the online time-out does not fire, then logs the first
		// listed name if there is one.
		case 5:
			if (onlineTimer != null && onlineTimer.isRunning()) {
				onlineTimer.cancel();
			}
			if (Users.getInstance().getSize() != 0) {
				TLog.d(logTag,
						"--236--热点机Name="
								+ Users.getInstance().getUserNameList()[0]);
			}
			break;
		// Code 6 carries a vector of incoming file records. Each one is added to ResultList and
		// answered to its sender, found by MAC, with true, the sender's path, the MD5, 0 and the
		// total size.
		case 6:
			Vector<HistoryRecordInfo> tempValue = (Vector<HistoryRecordInfo>) msg.obj;
			for (int i = 0; i < tempValue.size(); i++) {
				HistoryRecordInfo info = (HistoryRecordInfo) tempValue
						.elementAt(i);
				ResultList.getInstance().addRecord(info);
				NetControl.getInstance().sendData(
						new NetMsgSendFileAnswer(Users.getInstance()
								.getUserByMac(info.getSenderMac()), true, info
								.getSenderFilePath(), info.getFileMd5(), 0, info
								.getTotleSize()));
			}
			break;
		// Code 9 turns networking off, clears the users and leaves the hotspot; status 4 and the
		// vibration are skipped while the screen is closing.
		case 9:
			NetControl.getInstance().setNeedNetWorking(false);
			if (!getClosing()) {
				updateStatus(4);
				vibrator.vibrate(VIABRATION_DURATION);
			}
			Users.getInstance().clearAll();
			WifiControl.getInstance().unConnectAp();
			break;
		case 12:
			TLog.d(logTag, "--260--收到文件并开始接收");
			break;
		}

	}

	/**
	 * Clears users, checks the file path and resets the records, then marks WifiControl
	 * disconnected and the file server pool open again.
	 */
	private void resetConnection() {
		clearData();
		WifiControl.getInstance().isConnected = false;
		FileSocketServerThreadPool.getInstance().isClosed = false;
	}

	private void clearData() {
		Users.getInstance().clearAll();
		FastConnectApp.checkFilePath();
		ResultList.getInstance().initRecords();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first transfer screen of the process sets up the transfer layer (context, message
		// handler, state and timer receivers) that the listener below is registered with.
		if (ContextControl.APPLICATIONCONTEXT == null) {
			WifiConnectiomManager.getInstance().startConnection(getApplicationContext());
		}
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// init the result list
		resetConnection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so this screen becomes the manager's listener again each time it
		// returns to the foreground.
		WifiConnectiomManager.getInstance().setListener(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state extra defaults to -1 and the signal extra to 0, so an intent missing either
		// one matches no case and shows no signal warning.
		int state = intent.getIntExtra(
				"com.android.wifi_ap.WifiControl.state", -1);
		TLog.d(logTag, "--829--状态改变为：" + state);
		switch (state) {
		case 1:
			// 当热点处于断开的状态时，认为该网络不能被操作。
			NetControl.getInstance().setNeedNetWorking(false);
			TLog.d(logTag, "--591--关闭热点");
			break;
		case 3:
			// 热点开启状态
			NetControl.getInstance().setNeedNetWorking(true);

			// 判断Timer是否还在运行，如果在运行就停止运行
			if (apTimer != null && apTimer.isRunning()) {
				apTimer.cancel();
			}

			onHotspotReady();
			break;
		case 4:
			// 已连接上热点，获取IP地址
			NetControl.getInstance().setNeedNetWorking(true);

			// 判断Timer是否还在运行，如果在运行就停止运行
			if (ipTimer != null && ipTimer.isRunning()) {
				ipTimer.cancel();
			}

			// 已连接上热点，发送上线请求，并监控是否接受到热点用户信息
			TLog.d(logTag, "--854--" + "已获得IP，请求上线-" + "-mac="
					+ WifiControl.getInstance().getMyMacAdress());

			// 开启Timer，判断是否成功上线
			if (onlineTimer != null && onlineTimer.isRunning()) {
				onlineTimer.cancel();
			}
			// A new 20-second timer with flag 2 replaces any running one. Message code 5 cancels
			// it; otherwise, after 20 ticks, it broadcasts ONLINE_TIME_OUT.
			onlineTimer = new Timer(20, 2, null);

			// 给热点发送上线
			NetControl.getInstance().sendData(
					new NetMsgNoticeOnline(new User(ResultList.getInstance()
							.getMyName(), WifiControl.getInstance()
							.getMyMacAdress(), WifiControl.getInstance()
							.getMyIp())));
			TLog.d(logTag, "--861--" + "send NetMsgNoticeOnline message");
			break;
		case 5:
			// 扫描结果
			if (WifiControl.isSearching) {
				WifiControl.isSearching = false;
				if (WifiControl.getInstance().getWifiApList().size() <= 0) {
				}
			}
			break;
		case 10:
			// State 10 asks whether to restore the hotspot settings, with restore and stop
			// listeners on the two buttons; only the positive button is recoloured.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("提示")
					.setMessage("当前热点属性已被更改,是否还原设置?")
					.setPositiveButton("是", new RestoreHotspotListener(this))
					.setNegativeButton("否", new StopHotspotListener(this));
			AlertDialog alert = builder.show();
			Button btn1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			btn1.setTextColor(getResources().getColor(android.R.color.black));
			break;
		}
		int signal = intent.getIntExtra(
				"com.android.wifi_ap.WifiControl.siganl", 0);

		// This check runs after any state, including none. At -95 or below, a lost-signal dialog
		// appears and isAlreadyKonw is cleared. Between -95 and -90 (exclusive), a toast warns
		// only while that flag is set: -92 toasts, -90 does not.
		if (signal <= -95) {
			TLog.d(logTag, "信号强度：" + signal);
			WifiControl.isAlreadyKonw = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("无热点信号")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("与热点失去连接，可检查信号重新连接。")
					.setNegativeButton("知道了", new DisconnectApListener(this));

			AlertDialog alertsignal = builder.show();
			// The dialog defines only a negative button.
			Button btnsignal = alertsignal.getButton(DialogInterface.BUTTON_NEGATIVE);
			btnsignal.setTextColor(getResources().getColor(android.R.color.black));
		}
		if(signal < -90 && signal > -95 && WifiControl.isAlreadyKonw){
			Toast.makeText(this, "当前信号太弱！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTimeOutReceive(Context context, Intent intent) {
		// The timer state defaults to -1, which matches no case.
		int state = intent.getIntExtra(
				"com.android.wifi_ap.Timer.state", -1);
		switch (state) {
		// A hotspot time-out cancels apTimer, shows a toast through the application context, turns
		// networking off and finishes the screen.
		case Timer.AP_TIME_OUT:
			if (apTimer != null && apTimer.isRunning()) {
				apTimer.cancel();
			}
			Toast.makeText(ContextControl.APPLICATIONCONTEXT, "创建热点超时,请重试!",
					Toast.LENGTH_SHORT).show();
			NetControl.getInstance().setNeedNetWorking(false);
			finish();

			break;
		// IP and online time-outs take the same path: status 2, a cancel-online notice, leaving
		// the hotspot, networking off and a vibration.
		case Timer.IP_TIME_OUT:
			if (ipTimer != null && ipTimer.isRunning()) {
				ipTimer.cancel();
			}
			updateStatus(2);
			NetControl.getInstance().sendData(new NetMsgNoticeCancelOnline());
			WifiControl.getInstance().unConnectAp();
			NetControl.getInstance().setNeedNetWorking(false);
			vibrator.vibrate(VIABRATION_DURATION);
			break;
		case Timer.ONLINE_TIME_OUT:
			if (onlineTimer != null && onlineTimer.isRunning()) {
				onlineTimer.cancel();
			}
			updateStatus(2);
			NetControl.getInstance().sendData(new NetMsgNoticeCancelOnline());
			WifiControl.getInstance().unConnectAp();
			NetControl.getInstance().setNeedNetWorking(false);
			vibrator.vibrate(VIABRATION_DURATION);
			break;
		}
	}

	/**
	 * Timer 当前系统状态定时器，超出时间会提醒
	 * 
	 */
	public class Timer {

		/**
		 * Flags carried in the time-out broadcast and matched by onTimeOutReceive.
		 */
		final static int AP_TIME_OUT = 0;

		final static int IP_TIME_OUT = 1;

		final static int ONLINE_TIME_OUT = 2;

		/**
		 * Set by cancel and polled by TimerThread before each one-second sleep.
		 */
		boolean cancelled;
		/**
		 * Seconds left; the worker decrements it once per second.
		 */
		private int tick;
		private int timeOutFlag;
		private Dialog dialog;
		private Thread worker;

		// 线程工具类，用于建立一个定时器，然后在一定时间后给予超时提醒
		public Timer(int time, int flag, Dialog dia) {
			cancelled = false;
			this.tick = time;
			this.timeOutFlag = flag;
			this.dialog = dia;
			// Starting the worker here means that constructing a Timer starts the countdown; for
			// example, Timer(20, 2, null) broadcasts ONLINE_TIME_OUT about 20 seconds later unless
			// cancelled.
			worker = new TimerThread(this, WifiConnectionActivity.this);
			worker.start();
		}

		/**
		 * Returns true only on the step that reaches exactly zero; a timer built with 0 goes
		 * negative and never fires.
		 */
		final boolean tick() {
			tick--;
			return tick == 0;
		}

		/**
		 * Broadcasts the flag through the application context set up by the connection manager,
		 * for its timer receiver, then dismisses the attached dialog if there is one.
		 */
		final void sendTimeOut() {
			Intent intent = new Intent();
			intent.setAction("com.android.wifi_ap.Timer");
			intent.putExtra("com.android.wifi_ap.Timer.state",
					timeOutFlag);
			ContextControl.APPLICATIONCONTEXT.sendBroadcast(intent);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public void cancel() {
			cancelled = true;
		}

		/**
		 * Tracks whether the worker thread is alive, so it turns false after a time-out or once a
		 * cancel is noticed, not at the moment cancel is called.
		 */
		public boolean isRunning() {
			return worker.isAlive();
		}
	}

}
