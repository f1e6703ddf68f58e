/*
 * Offers one or more files to a user before sending them, using command code 6 and a
 * length-prefixed list. Each entry has the form path*md5*length, and entries are joined with #
 * without a trailing separator, so two files give a*m1*10#b*m2*20. The md5 is not taken over the
 * file content. It is taken over this device's MAC address, the absolute path, the modification
 * time and the size, so it changes whenever the file is modified or resized.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.tools.EncryptUtil;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 发送文件前，先发送每个文件的路径、MD5和长度等信息
 */
public class NetMsgSendFileAsk extends NetSendBase {
	private static final String TAG = "NetMsgSendFileAsk";
	/**
	 * Set only by the single-path constructor; onSend reads only mPathList.
	 */
	private String mPath;
	/**
	 * The files this ask offers; the single-path constructor offers its one path.
	 */
	private String[] mPathList;

	/**
	 * 单个路径时使用。
	 */
	public NetMsgSendFileAsk(User user, String path) {
		super(0, user.getIp(), 8880);
		this.mPath = path;
		this.mPathList = new String[] { path };
	}

	/**
	 * 多文件时使用
	 */
	public NetMsgSendFileAsk(User user, String[] pathList) {
		super(0, user.getIp(), 8880);
		this.mPathList = pathList;
	}

	@Override
	public void onSend(DataOutputStream out) {
		try {
			// 命令头
			out.write(NetMsgUtil.intToByte(6));
			// 拼接每个文件的路径、MD5和长度，以“#”分隔
			String[] list = new String[mPathList.length];
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mPathList.length; i++) {
				File file = new File(mPathList[i]);
				StringBuffer sbuff = new StringBuffer();
				sbuff.append(WifiControl.getInstance().getMyMacAdress())
						.append(file.getAbsolutePath())
						.append(file.lastModified()).append(file.length());
				String fileMd5 = EncryptUtil.getMD5(sbuff.toString());
				TLog.d(TAG, "NetMsgSendFileAsk------------------------");
				TLog.d(TAG, "buffer:" + sbuff);
				list[i] = new StringBuffer().append(mPathList[i]).append("*")
						.append(fileMd5).append("*").append(file.length())
						.toString();
				sb.append(list[i]);
				if (i + 1 != mPathList.length) {
					sb.append("#");
				}
			}
			TLog.d(TAG, "headBuffer= " + sb.toString());
			byte[] data = sb.toString().getBytes();
			TLog.d(TAG, "--74--headBuffer= :" + sb.length());
			TLog.d(TAG, "--75--data.length= :" + data.length);
			// The prefix is data.length, the byte count in the platform default charset. This
			// differs from sb.length() when a path contains multi-byte characters.
			out.write(NetMsgUtil.intToByte(data.length));
			out.write(data);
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
