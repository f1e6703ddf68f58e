/*
 * Pushes the current user list to one user. The message holds the code 5, which equals
 * NETMSG_NEWEST_USERLIST, then a byte length, then the users from Users joined by commas with the
 * local user appended last.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class NetMsgNewestUserList extends NetSendBase {
	private static final String TAG = "NetMsgNewestUserList";
	private User user;

	public NetMsgNewestUserList(User user) {
		super(0, user.getIp(), 8880);
		this.user = user;
	}

	@Override
	public void onSend(DataOutputStream dos) {
		try {
			dos.write(NetMsgUtil.intToByte(5));
			StringBuilder result = new StringBuilder();
			Iterator<User> iterator = Users.getInstance().getList().iterator();
			while (iterator.hasNext()) {
				User u = iterator.next();
				result.append(u.toString()).append(",");
			}
			// The local entry's address comes from WifiControl.getApIp for the target's IP, so it
			// is worked out per recipient; with an empty Users list, this entry is the whole
			// payload.
			result.append(new User(ResultList.getInstance()
					.getMyName(), WifiControl.getInstance().getMyMacAdress(),
					WifiControl.getApIp(this.user.getIp())).toString());
			dos.write(NetMsgUtil
					.intToByte(result.toString().getBytes().length));
			dos.write(result.toString()
					.getBytes());
			dos.flush();
			// The logged count leaves out the local user appended above.
			TLog.d(TAG,
					"发送最新用户列表个数" + Users.getInstance().getList().size());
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
