/*
 * Sends a text message to a user as command code 10, a four-byte byte count and the message bytes;
 * an empty message sends a zero count and no body.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 发送文本信息NetMsgSendText
 */
public class NetMsgSendText extends NetSendBase {

	private String sendMsg;

	public NetMsgSendText(User user, String msg) {
		super(0, user.getIp(), 8880);
		this.sendMsg = msg;
	}

	@Override
	public void onSend(DataOutputStream out) {
		try {
			// 写“发信息”命令号
			out.write(NetMsgUtil.intToByte(10));

			// Both getBytes calls use the same default charset, so the count always matches the
			// bytes written.
			out.write(NetMsgUtil.intToByte(sendMsg.getBytes().length));
			out.write(sendMsg.getBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
