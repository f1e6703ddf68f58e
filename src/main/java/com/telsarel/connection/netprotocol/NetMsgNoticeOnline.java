/*
 * Announces the given user to the AP address from WifiControl: the NETMSG_NOTICE_ONLINE code, the
 * byte length of the user's toString text, then those bytes.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgNoticeOnline extends NetSendBase {
	private static final String TAG = "NetMsgNoticeOnline";

	private User me;

	public NetMsgNoticeOnline(User me) {
		super(0,
				WifiControl.getInstance().getApAdress(), 8880);
		this.me = me;
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil.intToByte(NetConst.NETMSG_NOTICE_ONLINE));
			dos.write(NetMsgUtil.intToByte(me.toString().getBytes().length));
			dos.write(me.toString().getBytes());
			TLog.d(TAG, "--34--" + "length=" + me.toString().getBytes().length);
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
