/*
 * Sends the close-hotspot code to one user's IP, followed by a zero second field and no payload;
 * write errors are printed and not rethrown.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgCloseAp extends NetSendBase {

	public NetMsgCloseAp(User user) {
		super(0, user.getIp(), 8880);
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil.intToByte(NetConst.NETMSG_CLOSE_AP));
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
