/*
 * Tells the AP address from WifiControl that this device withdraws its online request, and
 * identifies the device by its own MAC string.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgNoticeCancelOnline extends NetSendBase {

	private static final String TAG = "NetMsgNoticeCancelOnline";

	public NetMsgNoticeCancelOnline() {
		super(0,
				WifiControl.getInstance().getApAdress(), 8880);
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil
					.intToByte(NetConst.NETMSG_NOTICE_CANCELONLINE));
			// The MAC string is prefixed with its length in bytes as getBytes counts them, so the
			// payload is length-delimited like the others.
			dos.write(NetMsgUtil.intToByte(WifiControl.getInstance()
					.getMyMacAdress().getBytes().length));
			dos.write(WifiControl.getInstance().getMyMacAdress().getBytes());
			dos.flush();

			TLog.d(TAG, "--31--" + "NetMsgNoticeCancelOnline");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
