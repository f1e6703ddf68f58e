/*
 * Drives the device's Wi-Fi through one shared instance, either hosting a hotspot whose name
 * starts with "TOLA_" or joining such a hotspot as a client. System hotspot calls are reached by
 * reflection on WifiManager, and every outcome is reported to the rest of the app as a
 * WifiControlIntent broadcast carrying a code in WifiControlState or a reading in
 * WifiControlSignal. Two receivers set up by the constructor turn system hotspot-state and
 * scan-result events into those codes. The constructor also keeps the filtered scan list that
 * getWifiApList returns. Two helper threads poll: one rescans every two seconds while scanning is
 * switched on, the other waits after a join until the link has an IP. The static flag
 * onOpenCloseWifiAp links resetAll to the hotspot receiver, so a close asked for while the hotspot
 * is still starting runs once it reports enabled.
 */
package com.telsarel.connection.wificontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.telsarel.connection.common.ContextControl;
import com.telsarel.gallery3d.app.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class WifiControl {
	private static final String TAG = "WifiControl";

	/**
	 * Action of every status broadcast this class sends; listeners read either the state code or
	 * the signal extra from it.
	 */
	public static final String WifiControlIntent = "com.android.wifi_ap.WifiControl";
	public static final String WifiControlState = "com.android.wifi_ap.WifiControl.state";
	/**
	 * Extra holding the raw RSSI in dBm, sent by the scan thread.
	 */
	public static final String WifiControlSignal = "com.android.wifi_ap.WifiControl.siganl";

	public static final int WIFI_AP_STATE_DISABLING = 0;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;

	/**
	 * Codes put in the WifiControlState extra. Codes 0 to 3 mirror the hotspot states, and the
	 * rest report IP, scan and change events.
	 */
	public static final int INTENT_STATE_WIFI_AP_DISABLING = 0;
	public static final int INTENT_STATE_WIFI_AP_DISABLED = 1;
	public static final int INTENT_STATE_WIFI_AP_ENABLING = 2;
	public static final int INTENT_STATE_WIFI_AP_ENABLED = 3;
	public static final int INTENT_STATE_WIFI_IP_RECEIVED = 4;
	public static final int INTENT_STATE_SCAN_RECEIVED = 5;
	public static final int INTENT_STATE_SCAN_NOTHING = 6;
	public static final int INTENT_SEND_FILE_EXPECTION = 7;
	public static final int INTENT_RECEIVE_FILE_EXPECTION = 8;
	public static final int INTENT_NET_SOCKET_EXPECTION = 9;
	public static final int INTENT_STATE_APCHANGED = 10;

	/**
	 * Defaults for the platform's hotspot state values and change action. The constructor
	 * overwrites them with the real WifiManager constants when reflection finds them; otherwise
	 * these values are used.
	 */
	private static int mWIFI_AP_STATE_DISABLING = WIFI_AP_STATE_DISABLING;
	private static int mWIFI_AP_STATE_DISABLED = WIFI_AP_STATE_DISABLED;
	private static int mWIFI_AP_STATE_ENABLING = WIFI_AP_STATE_ENABLING;
	private static int mWIFI_AP_STATE_ENABLED = WIFI_AP_STATE_ENABLED;
	private static int mWIFI_AP_STATE_FAILED = WIFI_AP_STATE_FAILED;
	private static String mWIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	/**
	 * Static, so the identity picked by the first constructor run is kept for the whole process.
	 */
	private static String myMacAdress = null;

	public static boolean isSearching = false;
	public static boolean isAlreadyKonw = true;

	/**
	 * Lazily created by getInstance. Building it registers two receivers on the application
	 * context.
	 */
	private static WifiControl instance = null;

	public static int state = -1;

	/**
	 * Set by resetAll when a close is asked for while the hotspot is still enabling. It is cleared
	 * either by the hotspot receiver, which then closes the hotspot, or by a new open.
	 */
	private static boolean onOpenCloseWifiAp = false;

	private boolean isScanning = false;

	/**
	 * The class's own belief that it opened the hotspot. checkWifiAp checks the system state
	 * against it, and mSSID/mPASS hold the prefixed name and raw key that were used.
	 */
	private boolean mWifiApIsEnabled = false;
	private String mSSID = "";
	private String mPASS = "";

	public boolean isConnected = false;

	private WifiManager mwifiManager = null;

	/**
	 * Replaced as a whole list by the scan receiver, never changed in place, so a list a caller
	 * already holds stays as it was.
	 */
	private List<ScanResult> myWifiap = new ArrayList<ScanResult>();

	/**
	 * Cleared by a running ScanThread and set again when it exits, so startScan(boolean) does not
	 * start a second loop.
	 */
	private boolean isScanThreadFinished = true;

	/**
	 * Bare SSID of the last network joined; unConnectAp uses it to find the saved entry it
	 * removes.
	 */
	private String connectApSSID = "";

	/**
	 * Refers only to the poller started by the latest successful connectAp; destory stops that
	 * one.
	 */
	CheckConnectAp checkConnectAp;

	private WifiControl() {
		// Requires ContextControl.APPLICATIONCONTEXT to be set before the first getInstance call.
		mwifiManager = (WifiManager) ContextControl.APPLICATIONCONTEXT
				.getSystemService(Context.WIFI_SERVICE);
		myMacAdress = mwifiManager.getConnectionInfo().getMacAddress();
		// From Android 6 every device reports the same placeholder MAC, and peers are told apart
		// by it: such a device names itself by a random id instead.
		if (myMacAdress == null || "02:00:00:00:00:00".equals(myMacAdress)) {
			myMacAdress = UUID.randomUUID().toString();
		}
		TLog.d(TAG, "--89--myMacAdress:" + myMacAdress);

		// Field.get is given the class object, which a static field read ignores. The lookups run
		// in order inside one try, so a missing constant leaves it and every later one at its
		// default.
		try {
			Field field = mwifiManager.getClass().getField(
					"WIFI_AP_STATE_DISABLING");
			mWIFI_AP_STATE_DISABLING = Integer.parseInt(field.get(
					mwifiManager.getClass()).toString());
			field = mwifiManager.getClass().getField("WIFI_AP_STATE_DISABLED");
			mWIFI_AP_STATE_DISABLED = Integer.parseInt(field.get(
					mwifiManager.getClass()).toString());
			field = mwifiManager.getClass().getField("WIFI_AP_STATE_ENABLING");
			mWIFI_AP_STATE_ENABLING = Integer.parseInt(field.get(
					mwifiManager.getClass()).toString());
			field = mwifiManager.getClass().getField("WIFI_AP_STATE_ENABLED");
			mWIFI_AP_STATE_ENABLED = Integer.parseInt(field.get(
					mwifiManager.getClass()).toString());
			field = mwifiManager.getClass().getField("WIFI_AP_STATE_FAILED");
			mWIFI_AP_STATE_FAILED = Integer.parseInt(field.get(
					mwifiManager.getClass()).toString());
			field = mwifiManager.getClass().getField(
					"WIFI_AP_STATE_CHANGED_ACTION");
			mWIFI_AP_STATE_CHANGED_ACTION = String.valueOf(field.get(mwifiManager.getClass()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ContextControl.APPLICATIONCONTEXT.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver ignores the intent's extras and queries the current state. A failed
				// state, or any value not matched below, sends nothing.
				int state = getWifiApState();
				Intent subIntent = new Intent();
				if (state == mWIFI_AP_STATE_DISABLING) {
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState,
							INTENT_STATE_WIFI_AP_DISABLING);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				} else if (state == mWIFI_AP_STATE_DISABLED) {
					subIntent.setAction(WifiControlIntent);
					subIntent
							.putExtra(WifiControlState, INTENT_STATE_WIFI_AP_DISABLED);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				} else if (state == mWIFI_AP_STATE_ENABLING) {
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState,
							INTENT_STATE_WIFI_AP_ENABLING);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				} else if (state == mWIFI_AP_STATE_ENABLED) {
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState,
							INTENT_STATE_WIFI_AP_ENABLED);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
					// Runs a close deferred by resetAll now that the hotspot has finished
					// starting.
					if (onOpenCloseWifiAp) {
						onOpenCloseWifiAp = false;
						setWifiApEnabled(false, null, null);
					}
				}
			}
		}, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

		ContextControl.APPLICATIONCONTEXT.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				List<ScanResult> myAp = new ArrayList<ScanResult>();
				List<ScanResult> allAp = mwifiManager
						.getScanResults();
				// SCAN_RECEIVED goes out whenever the system returned any results, even if none
				// start with "TOLA_"; the stored list is then empty.
				if (allAp != null && allAp.size() > 0) {
					for (int i = 0; i < allAp.size(); i++) {
						if(allAp.get(i).SSID.startsWith("TOLA_")){
							myAp.add(allAp.get(i));
						}
					}
					Intent subIntent = new Intent();
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState, INTENT_STATE_SCAN_RECEIVED);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				} else {
					Intent subIntent = new Intent();
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState, INTENT_STATE_SCAN_NOTHING);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				}
				// Runs in both branches, so an empty scan also clears the previous list.
				setWifiApList(myAp);
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	public static WifiControl getInstance() {
		if (null == instance) {
			instance = new WifiControl();
		}
		return instance;
	}

	public String getApMac() {
		return mwifiManager.getConnectionInfo().getBSSID();
	}

	public boolean setWifiApEnabled(boolean isOpen, String paramSSID,
			String paramPASS) {
		if (paramPASS == null) {
			paramPASS = "";
		}
		// A null password has already become "", so hasPass is false for both null and empty
		// input.
		boolean hasPass = "".equals(paramPASS) ? false : true;
		WifiConfiguration mwc = null;
		Method method = null;
		boolean isOpened = false;
		boolean ret = false;
		Intent intent = new Intent();
		if (isOpen) { // 开启热点
			if (paramSSID == null || "".equals(paramSSID)) {
				return false;
			}
			// A new open replaces a close that resetAll deferred while the hotspot was starting.
			onOpenCloseWifiAp = false;
			// If the hotspot is already on or starting, station Wi-Fi is left alone and a
			// hotspot-change broadcast is sent at the end. Otherwise station Wi-Fi is switched off
			// first, and a failed or refused call ends the method with false.
			if (isWifiApEnabled()) {
				isOpened = true;
			} else {
				try {
					method = mwifiManager.getClass().getMethod(
							"setWifiEnabled", Boolean.TYPE);
					ret = (Boolean) method.invoke(mwifiManager, false);
					if (!ret) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}

			mwc = new WifiConfiguration();
			// The prefix is what the scan receiver filters on and what backupAp strips, so peers
			// only see hotspots made here.
			mwc.SSID = "TOLA_" + paramSSID;
			String model = Build.MODEL;
			boolean isHTC = model.indexOf("HTC") != -1 ? true : false;

			if (hasPass) {
				mwc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				mwc.preSharedKey = paramPASS;
			} else {
				mwc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}

			// Branch taken when Build.MODEL contains the marker: those builds read hotspot
			// settings from a hidden mWifiApProfile object, so its fields are set by reflection
			// too. Any failure there is ignored and the plain configuration is still used.
			if (isHTC) {
				String type = hasPass ? "wpa-psk" : "open";
				try {
					Field mWifiApProfile = WifiConfiguration.class
							.getDeclaredField("mWifiApProfile");
					mWifiApProfile.setAccessible(true);
					Object hotsSpotProfile = mWifiApProfile.get(mwc);
					mWifiApProfile.setAccessible(false);
					if (hotsSpotProfile != null) {
						Field SSID = hotsSpotProfile.getClass()
								.getDeclaredField("SSID");
						SSID.setAccessible(true);
						SSID.set(hotsSpotProfile, mwc.SSID);
						SSID.setAccessible(false);
						// The extra profile fields are written with type "wpa-psk" and the
						// password, or with type "open" and an empty key when there is none.
						Field secureType = hotsSpotProfile.getClass()
								.getDeclaredField("secureType");
						secureType.setAccessible(true);
						secureType.set(hotsSpotProfile, type);
						secureType.setAccessible(false);
						Field key = hotsSpotProfile.getClass()
								.getDeclaredField("key");
						key.setAccessible(true);
						key.set(hotsSpotProfile, paramPASS);
						key.setAccessible(false);
						Field dhcpEnable = hotsSpotProfile.getClass()
								.getDeclaredField("dhcpEnable");
						dhcpEnable.setAccessible(true);
						dhcpEnable.set(hotsSpotProfile, 1);
						dhcpEnable.setAccessible(false);
						Field maxDhcpClients = hotsSpotProfile.getClass()
								.getDeclaredField("maxDhcpClients");
						maxDhcpClients.setAccessible(true);
						maxDhcpClients.set(hotsSpotProfile, 8);
						maxDhcpClients.setAccessible(false);
					}
				} catch (Exception e) {
				}
			}
		}
		// On close mwc is still null and is passed as is. Any reflection failure leaves ret false.
		ret = false;
		try {
			method = mwifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, Boolean.TYPE);
			ret = (Boolean) method.invoke(mwifiManager, mwc, isOpen);
		} catch (Exception e) {
		}

		// A failed open leaves the stored state unchanged. A close clears it whatever ret is, so
		// mWifiApIsEnabled can be false while the hotspot stays up.
		if (isOpen) {
			if (ret) {
				mWifiApIsEnabled = true;
				isConnected = true;
				mSSID = mwc.SSID;
				mPASS = mwc.preSharedKey == null ? "" : mwc.preSharedKey;
			}
		} else {
			mWifiApIsEnabled = false;
			isConnected = false;
			mSSID = "";
			mPASS = "";
		}
		// When the hotspot was already running, listeners of the change action still receive a
		// notice after a successful reconfigure.
		if (isOpened && ret) {
			intent.setAction(mWIFI_AP_STATE_CHANGED_ACTION);
			ContextControl.APPLICATIONCONTEXT.sendBroadcast(intent);
		}
		return ret;
	}

	/**
	 * If station Wi-Fi is off or disabling, this only starts enabling it and no scan is requested
	 * on this call; the next loop pass scans.
	 */
	public synchronized void startScan() {
		if (mwifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
				|| mwifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			mwifiManager.startScan();
		} else {
			mwifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Only a change of value does anything. Example: true starts a thread; false lets it exit
	 * after up to 2 s of sleep; true again before that exit finds isScanThreadFinished still
	 * false, starts nothing, and the old loop keeps going because isScanning is true again.
	 */
	public void startScan(boolean isStart) {
		if (isScanning != isStart) {
			isScanning = isStart;
			if (isScanning && isScanThreadFinished) {
				scanThread = new ScanThread();
				scanThread.start();
			}
		}
	}

	private synchronized void setWifiApList(List<ScanResult> temp) {
		this.myWifiap = temp;
	}

	public List<ScanResult> getWifiApList() {
		return myWifiap;
	}

	/*
	 * WifiAP state
	 */
	public boolean isWifiApEnabled() {
		// Treats a hotspot that is still starting as enabled, so open does not switch station
		// Wi-Fi off in that case.
		int state = getWifiApState();
		return (mWIFI_AP_STATE_ENABLED == state)
				|| (mWIFI_AP_STATE_ENABLING == state);
	}

	/**
	 * Falls back to the failed value when the method is missing or throws, which no caller above
	 * treats as enabled.
	 */
	private int getWifiApState() {
		try {
			Method method = mwifiManager.getClass().getMethod(
					"getWifiApState");
			return (Integer) method.invoke(mwifiManager);
		} catch (Exception e) {
			return mWIFI_AP_STATE_FAILED;
		}
	}

	public WifiConfiguration getWifiApConfiguration() {
		try {
			Method method = mwifiManager.getClass().getMethod(
					"getWifiApConfiguration");
			return (WifiConfiguration) method.invoke(mwifiManager);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Joins the hotspot as an open network: the SSID is wrapped in double quotes as
	 * WifiConfiguration requires, and no key is set.
	 */
	public boolean connectAp(ScanResult sr) {
		WifiConfiguration wcf = new WifiConfiguration();
		wcf.SSID = "\"" + sr.SSID + "\"";
		wcf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		boolean isHas = false;
		int wifiId = 0;
		// A saved entry is found by comparing its quoted SSID. If none matches, addNetwork creates
		// one, and the id it returns goes to enableNetwork, whose true argument also disables the
		// other saved networks.
		for (WifiConfiguration wc : mwifiManager.getConfiguredNetworks()) {
			if (wc.SSID.equals("\"" + sr.SSID + "\"")) {
				isHas = true;
				wifiId = wc.networkId;
				// The saved entry is updated in place under its own id, then enabled.
				wcf.networkId = wifiId;
				mwifiManager.updateNetwork(wcf);
				break;
			}
		}
		if (!isHas) {
			wifiId = mwifiManager.addNetwork(wcf);
		}
		boolean ret = mwifiManager.enableNetwork(wifiId, true);
		// Only a successful enable starts a poller. A later connect overwrites the reference, and
		// destory then stops only the newest one.
		if(ret){
			connectApSSID = sr.SSID;
			checkConnectAp = new CheckConnectAp();
			checkConnectAp.start();
		}
		return ret;
	}

	public void destory(){
		if(checkConnectAp != null){
			checkConnectAp.terminate();
			checkConnectAp = null;
		}
	}
	
	/**
	 * Same flow as the ScanResult overload, but with an optional password. A non-empty password is
	 * stored quoted as a WPA-PSK passphrase; a null password throws at the equals call.
	 */
	public boolean connectAp(String sr, String passWord) {
		WifiConfiguration wcf = new WifiConfiguration();
		wcf.SSID = "\"" + sr + "\"";
		if (passWord.equals("")) {
			wcf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			wcf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wcf.preSharedKey = "\"" + passWord + "\"";
		}

		boolean isHas = false;
		int wifiId = 0;
		for (WifiConfiguration wc : mwifiManager.getConfiguredNetworks()) {
			if (wc.SSID.equals("\"" + sr + "\"")) {
				isHas = true;
				wifiId = wc.networkId;
				wcf.networkId = wifiId;
				mwifiManager.updateNetwork(wcf);
				break;
			}
		}
		if (!isHas) {
			wifiId = mwifiManager.addNetwork(wcf);
		}
		boolean ret = mwifiManager
				.enableNetwork(wifiId, true);
		if (ret) {
			checkConnectAp = new CheckConnectAp();
			checkConnectAp.start();
			connectApSSID = sr;
		}
		return ret;
	}

	/**
	 * Polls once a second until the current link is to an SSID containing "TOLA_", the supplicant
	 * has completed, and an IP is assigned. It then sends INTENT_STATE_WIFI_IP_RECEIVED and ends.
	 */
	private class CheckConnectAp extends Thread {
		
		private volatile boolean isConnect = false;
		
		@Override
		public void run() {
			// The loop ends either when the link is ready or when terminate sets the flag; a
			// terminate during the sleep takes effect after that sleep.
			while (!isConnect) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if(mwifiManager.getConnectionInfo() != null &&
						mwifiManager.getConnectionInfo().getSSID() != null &&
						mwifiManager.getConnectionInfo().getSSID().indexOf("TOLA_") > -1 && 
								mwifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED && 
								mwifiManager.getConnectionInfo().getIpAddress() !=0){
						isConnect = true;
						Intent intent = new Intent();
						intent.setAction("");
						ContextControl.APPLICATIONCONTEXT.sendBroadcast(intent);
						Intent subIntent = new Intent();
						subIntent.setAction(WifiControlIntent);
						subIntent.putExtra(WifiControlState, INTENT_STATE_WIFI_IP_RECEIVED);
						ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				}
			}
		}
		
		public synchronized void terminate() {
			isConnect = true;
			notifyAll();
		}
	}

	public String getMyMacAdress() {
		return myMacAdress;
	}

	/**
	 * With no station IP assigned, the device is taken to be the hotspot host and reports the
	 * address the Wi-Fi state gives it (as getApAdress does).
	 */
	public String getMyIp() {
		// A zero station address means no client link, so the address is taken from the Wi-Fi DHCP
		// info instead.
		if (mwifiManager.getConnectionInfo().getIpAddress() == 0) {
			return getAdressIp(mwifiManager.getDhcpInfo().ipAddress);
		}
		return getAdressIp(mwifiManager.getConnectionInfo().getIpAddress());
	}

	public String getApAdress() {
		if (mwifiManager.getConnectionInfo().getIpAddress() == 0) {
			return getAdressIp(mwifiManager.getDhcpInfo().ipAddress);
		}
		return getApIp(mwifiManager.getConnectionInfo().getIpAddress());
	}

	/**
	 * Same byte order as getAdressIp, but the last octet is replaced by 1. Example: 0x6501A8C0
	 * gives 192.168.1.1.
	 */
	public static String getApIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + 1;
	}

	public static String getApIp(String ip) {
		ip = ip.substring(0, ip.lastIndexOf(".") + 1);
		return ip + "1";
	}

	public int getSignalLevel() {
		// Maps the RSSI into five levels, 0 to 4.
		return WifiManager.calculateSignalLevel(mwifiManager.getConnectionInfo().getRssi(), 5);
	}

	public int getSignal() {
		return mwifiManager.getConnectionInfo().getRssi();
	}
	
	public int getSpeed(){
		return mwifiManager.getConnectionInfo().getLinkSpeed();
	}

	/**
	 * The platform packs IPv4 addresses lowest byte first, so the lowest byte is printed first.
	 * Example: 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String getAdressIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	/**
	 * Disables and removes only the first saved entry whose quoted SSID matches the last joined
	 * network. It returns false if none matches or if any call throws.
	 */
	public boolean unConnectAp() {
		try {
			Iterator<WifiConfiguration> iterator = mwifiManager
					.getConfiguredNetworks().iterator();
			while (iterator.hasNext()) {
				WifiConfiguration wc = iterator.next();
				if (wc.SSID.equals("\"" + connectApSSID + "\"")) {
					int wifiId = wc.networkId;
					mwifiManager.disableNetwork(wifiId);
					mwifiManager.removeNetwork(wifiId);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns whether station Wi-Fi was on when called. A hotspot that is up is closed at once,
	 * and station Wi-Fi is not turned on in that case. A hotspot still starting is closed later by
	 * the state receiver. Otherwise station Wi-Fi is switched on if it was off.
	 */
	public boolean resetAll() {
		boolean isWifiEnabled = mwifiManager.isWifiEnabled();
		if (getWifiApState() == mWIFI_AP_STATE_ENABLED) {
			TLog.d("test by morgan", "the wifi_ap is enabled");
			setWifiApEnabled(false, null, null);
		} else {
			if(getWifiApState() == mWIFI_AP_STATE_ENABLING){
				onOpenCloseWifiAp = true;
			}
			if (!isWifiEnabled) {
				mwifiManager.setWifiEnabled(true);
			}
		}
		return isWifiEnabled;
	}

	private Thread scanThread;

	private class ScanThread extends Thread {
		@Override
		public void run() {
			// Each pass requests a scan and waits 2 s. A signal report goes out only when the
			// public static state equals WIFI_STATE_ENABLED.
			isScanThreadFinished = false;
			while (isScanning) {
				startScan();
				if (state == WifiManager.WIFI_STATE_ENABLED) {
					TLog.d(TAG, "--361--state=" + state);
					Intent subIntent = new Intent()
							.setAction(WifiControlIntent).putExtra(
									WifiControlSignal, getSignal());
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isScanThreadFinished = true;
		}
	}

	/**
	 * Lets callers set the flag that gates checkWifiAp without touching the hotspot.
	 */
	public void setMyWifiApEnable(boolean paramIs) {
		mWifiApIsEnabled = paramIs;
	}

	/**
	 * Sends INTENT_STATE_APCHANGED when the hotspot this class opened is no longer enabled, or
	 * when its current name or key differs from what was stored at open time. Nothing happens
	 * while mWifiApIsEnabled is false.
	 */
	public void checkWifiAp() {
		if (mWifiApIsEnabled) {
			if (getWifiApState() != mWIFI_AP_STATE_ENABLED) {
				Intent subIntent = new Intent();
				subIntent.setAction(WifiControlIntent);
				subIntent.putExtra(WifiControlState, INTENT_STATE_APCHANGED);
				ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
			} else {
				String ssid = "";
				String key = "";
				WifiConfiguration wc = getWifiApConfiguration();
				String model = Build.MODEL;
				boolean isHTC = model.indexOf("HTC") != -1 ? true : false;
				// On the same model branch as setWifiApEnabled, the name and key are read from the
				// hidden profile. Any reflection failure skips the check without a broadcast.
				if (isHTC) {
					try {
						Field mWifiApProfile = WifiConfiguration.class
								.getDeclaredField("mWifiApProfile");
						mWifiApProfile.setAccessible(true);
						Object hotsSpotProfile = mWifiApProfile.get(wc);
						mWifiApProfile.setAccessible(false);
						if (hotsSpotProfile != null) {
							Field SSID = hotsSpotProfile.getClass()
									.getDeclaredField("SSID");
							ssid = (String) SSID.get(hotsSpotProfile);

							Field PASS = hotsSpotProfile.getClass()
									.getDeclaredField("key");
							key = (String) PASS.get(hotsSpotProfile);

							if (!(mSSID.equals(ssid) && mPASS
									.equals(key == null ? "" : key))) {
								Intent subIntent = new Intent();
								subIntent.setAction(WifiControlIntent);
								subIntent.putExtra(WifiControlState,
										INTENT_STATE_APCHANGED);
								ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
							}
						}
					} catch (Exception e) {
					}
				} else if (!(mSSID.equals(wc.SSID) && mPASS.equals(wc.preSharedKey == null ? ""
						: wc.preSharedKey))) {
					Intent subIntent = new Intent();
					subIntent.setAction(WifiControlIntent);
					subIntent.putExtra(WifiControlState, INTENT_STATE_APCHANGED);
					ContextControl.APPLICATIONCONTEXT.sendBroadcast(subIntent);
				}
			}
		}
	}

	public void setWifiEnable(boolean isWifiEnable) {
		mwifiManager.setWifiEnabled(isWifiEnable);
	}

	public void backupAp() {
		// Re-opens the last hotspot with the same password. The prefix is stripped here because
		// setWifiApEnabled adds it back; for example "TOLA_abc" is opened again as "TOLA_abc".
		if (!mSSID.equals("")) {
			String target = mSSID.substring(mSSID.indexOf("TOLA_")
					+ "TOLA_".length());
			setWifiApEnabled(true, target, mPASS);
		}
	}
}
