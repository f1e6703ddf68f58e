/*
 * Tells the AP address from WifiControl that this device is going offline: the
 * NETMSG_NOTICE_OFFLINE code, a zero second field and no payload; write errors are printed, not
 * thrown.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgNoticeOffline extends NetSendBase {

	public NetMsgNoticeOffline() {
		super(0,
				WifiControl.getInstance().getApAdress(), 8880);
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil.intToByte(NetConst.NETMSG_NOTICE_OFFLINE));
			dos.write(NetMsgUtil.intToByte(0));
			dos.flush();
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
