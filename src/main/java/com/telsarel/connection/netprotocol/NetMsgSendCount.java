/*
 * Sends one short message to a user: the command code 15 followed by a file count, each written as
 * four big-endian bytes by NetMsgUtil.intToByte.
 */
package com.telsarel.connection.netprotocol;

import android.util.Log;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgSendCount extends NetSendBase {

	private int mTotalCount;

	public NetMsgSendCount(User user, int count) {
		super(1, user.getIp(), 8880);
		mTotalCount = count;
	}
	
	@Override
	public void onSend(DataOutputStream out) {
		// Failures are only printed, and the finally block flushes again so buffered bytes are
		// still pushed after an error.
		try {
			//命令头
			out.write(NetMsgUtil.intToByte(15));
			// 发送文件个数
			out.write(NetMsgUtil.intToByte(mTotalCount));
			out.flush();
			
			Log.i("Corwin",mTotalCount+"");

		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	}

}
