/*
 * Streams one file, or its remainder, to a user after a header. The wire order is command code 8,
 * the length of an XOR-encrypted text header, that header in the form path*md5*resume offset*total
 * size, a resume flag of 1 or 0, and then the raw file bytes from the resume offset up to the
 * announced total. Errors while copying bytes are only logged. Errors before that point, such as a
 * file that cannot be opened, send a broadcast with state 7 to the application context.
 */
package com.telsarel.connection.netprotocol;

import android.content.Intent;

import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.tools.EncryptUtil;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.gallery3d.app.TLog;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件发送，
 */
public class NetMsgSendFile extends NetSendBase {
	private static final String TAG = "NetMsgSendFile";// 日志标记
	private HistoryRecordInfo historyInfo;// 历史记录对象
	/**
	 * Bytes the receiver already holds; both the resume flag and the starting read offset come
	 * from it.
	 */
	private long skipLength;

	
	public NetMsgSendFile(User user, HistoryRecordInfo paramInfo, long length) {
		super(1, user.getIp(), 8880);
		this.historyInfo = paramInfo;
		this.skipLength = length;
	}

	@Override
	public void onSend(DataOutputStream out) {
		try {
			// 文件传送，命令头
			out.write(NetMsgUtil.intToByte(8));

			// 传送发送端路径等信息 形式为：“发送端路径*文件MD5*续传长度*文件总大小”
			File sendfile = new File(historyInfo.getSenderFilePath());
			int progress = 0;
			long cacheTotal = 0;
			long cachedate = 0;
			byte[] databyte = EncryptUtil.XOREncrypt(
					historyInfo.getSenderFilePath() + "*"
							+ historyInfo.getFileMd5() + "*" + skipLength + "*"
							+ historyInfo.getTotleSize()).getBytes();

			out.write(NetMsgUtil.intToByte(databyte.length));// 头信息长度
			out.write(databyte);

			// 续传类型0：全新传送，1：续传
			if (skipLength > 0) {
				out.write(NetMsgUtil.intToByte(1));
			} else {
				out.write(NetMsgUtil.intToByte(0));
			}

			BufferedInputStream fbis = new BufferedInputStream(
					new FileInputStream(sendfile));

			byte[] buffer = new byte[4048];
			fbis.skip(skipLength);
			long dataTotal = skipLength;// 读取长度由续传长度开始，
			int freshlow;
			
			// Picks the percentage step for progress from the size in whole MiB: a 300 MiB file
			// steps by 1, a 100 MiB file by 2 and a 10 MiB file by 5.
			if((sendfile.length() / (1024 * 1024)) > 200)
			{
				freshlow = 1;
			}else if((sendfile.length() / (1024 * 1024)) > 50)
			{
				freshlow = 2;
			}else{
				freshlow = 5;
			}
			

			try {
				// The header announced getTotleSize() bytes: no more than that are sent.
				long total = historyInfo.getTotleSize();
				while (dataTotal < total) {
					// Reads at most the bytes still owed, so with a total of 10000 and dataTotal
					// at 9000 only 1000 are requested, even though the buffer holds 4048. The int
					// cast fits because the value never exceeds 4048.
					int read = fbis.read(buffer, 0, (int) Math.min(buffer.length, total - dataTotal));
					if (read == -1) {
						break;
					}
					out.write(buffer, 0, read);
					dataTotal += read;

					if (1000 < System.currentTimeMillis() - cachedate) {
						cachedate = System.currentTimeMillis();
						long showtemp = dataTotal - cacheTotal;
						cacheTotal = dataTotal;
					}

					// Progress only advances when the percentage lands on a multiple of freshlow.
					if ((100 * dataTotal / sendfile.length()) % freshlow == 0) {
						if ((100 * dataTotal / sendfile.length()) > progress) {
							progress = (int) ((100 * dataTotal) / sendfile.length());							
						}
					}
				}
				out.flush();
			} catch (IOException e2) {
				e2.printStackTrace();
				TLog.d(TAG, "--117--sender Exception");
			}finally{
				fbis.close();
				TLog.d(TAG, "--120--send file finally");
			}
			TLog.d(TAG, "--132--sendlength:"+dataTotal);

		} catch (IOException e1) {
			e1.printStackTrace();
			Intent intent = new Intent().setAction("com.android.wifi_ap.WifiControl");
			intent.putExtra("com.android.wifi_ap.WifiControl.state", 7);
			ContextControl.APPLICATIONCONTEXT.sendBroadcast(intent);
		}finally {
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
