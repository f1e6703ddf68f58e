/*
 * Replies to an online request from the requesting user. The reply holds a type code, a fixed
 * second field and an accept flag; when the request is accepted, a byte length and the known user
 * list with the local user appended follow. Write errors are printed and not rethrown, so the
 * caller never learns that the reply failed.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgAnswerOnline extends NetSendBase {
	private static final String TAG = "NetMsgAnswerOnline";

	private boolean isAccept;
	private User user;

	/**
	 * 发送给ip地址为ip的用户应答
	 */
	public NetMsgAnswerOnline(boolean answer, User user) {
		super(0, user.getIp(), 8880);
		this.isAccept = answer;
		this.user = user;
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil.intToByte(NetConst.NETMSG_ANSWER_ONLINE));
			dos.write(NetMsgUtil.intToByte(4));
			TLog.d(TAG, "--25--isAccept=" + isAccept);
			dos.write(isAccept ? NetMsgUtil.intToByte(1) : NetMsgUtil
					.intToByte(0));

			if (isAccept) {
				// Entries are joined with commas, and the local user goes last with no trailing
				// comma: peers A and B give "A,B,me", and an empty list gives just "me".
				StringBuilder result = new StringBuilder();
				for (User u : Users.getInstance().getList()) {
					result.append(u.toString()).append(",");
				}
				User me = new User(ResultList.getInstance().getMyName(),
						WifiControl.getInstance().getMyMacAdress(),
						WifiControl.getApIp(user.getIp()));
				result.append(me.toString());
				// The length counts bytes in the default charset, which matches the bytes written
				// next, not the number of characters.
				dos.write(NetMsgUtil.intToByte(result.toString().getBytes().length));
				dos.write(result.toString().getBytes());
				dos.flush();
			}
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
