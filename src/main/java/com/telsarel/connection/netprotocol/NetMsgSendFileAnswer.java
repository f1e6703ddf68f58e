package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 发送回应 当接受文件时 发送该命令。
 * 
 */
public class NetMsgSendFileAnswer extends NetSendBase {

	private boolean isAccept;// 是否接受文件
	private String senderPath;// 文件路径
	private long fileLength;// 文件长度
	private long totalSize;
	private String fileMd5;

	public NetMsgSendFileAnswer(User user, boolean isAccept,
			String senderFilePath, String fileMd5, long receiveLength, long totalSize) {
		super(0, user.getIp(), 8880);
		this.isAccept = isAccept;
		this.senderPath = senderFilePath;
		this.fileMd5 = fileMd5;
		this.fileLength = receiveLength;
		this.totalSize = totalSize;
	}

	@Override
	public void onSend(DataOutputStream out) {
		// Any exception, including a runtime one, is swallowed silently, so the caller gets no
		// sign that the reply failed.
		try {
			// 文件传送回复，是否接受等命令
			out.write(NetMsgUtil.intToByte(7));
			byte[] databyte = (isAccept + "*" + senderPath + "*" + fileMd5 + "*"
					+ fileLength + "*" + totalSize).getBytes();
			out.write(NetMsgUtil.intToByte(databyte.length));
			out.write(databyte);
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
