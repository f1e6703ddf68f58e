/*
 * Shared codes and keys for the hotspot peer protocol. The NETMSG_ values are written as the first
 * field of each message by the NetMsg senders in this package. The NETHANDLE_ values serve as
 * handler message codes, and the TYPE_ values tag file-transfer packets.
 */
package com.telsarel.connection.netprotocol;

public class NetConst {
	/**
	 * 当前热点密码
	 */
	public final static String PASSWORD = "FASTCONNECT";
	public final static String USER = "USER";
	public final static String COMMAND = "COMMAND";

	/**
	 * 被群发者已经有任务了
	 */
	public final static int SENDER_HAS_MISSION = 0;// 被发送的机器已经有任务了

	/**
	 * 请求消息类型全局变量定义开始
	 */
	public final static int NETMSG_NOTICE_ONLINE = 1;// 请求、通知、群发上线
	public final static int NETMSG_ANSWER_ONLINE = 2;// 请求、通知上线后的回应
	public final static int NETMSG_NOTICE_OFFLINE = 3;// 请求、通知关闭热点（下线）
	public final static int NETMSG_NOTICE_CANCELONLINE = 4;// 取消上线
	public final static int NETMSG_NEWEST_USERLIST = 5;// 通知当前最新用户列表的消息

	public final static int NETMSG_SEND_FILE_ASK = 6;// 发送文件请求
	public final static int NETMSG_SEND_FILE_ANSWER = 7;// 发送文件回应

	public final static int NETMSG_SEND_FILE = 8;// 开始发送文件
	public final static int NETMSG_CLOSE_AP = 9;// 关闭热点
	
	public final static int NETMSG_SEND_MSG = 10;//发送共享任务请求
	public final static int NETMSG_SIGNAL_LEVEL = 11;//群发消息时信号强度太弱
	/**
	 * 请求消息类型定义结束
	 **/

	/**
	 * handler message.what字段定义
	 */
	public final static int NETHANDLE_START_RECEIVE = 12;// 开始接收
	public final static int NETHANDLE_END_RECEIVE = 13;// 接收结束
	public final static int NETHANDLE_REQUEST_FILE = 14;// 请求传送文件
	public final static int NETHANDLE_SEND_COUNT = 15;// 发送计数
	/**
	 * handler message.what字段定义结束
	 */

	/**
	 * 文件传送敲定义
	 */
	public static final int TYPE_MSG = 0;// 敲类型：消息
	public static final int TYPE_FILE = 1;// 敲类型：文件

	public final static String INTENT_NETCONTROL = "com.android.wifi_ap.netcontrol";// 通知的服务action

	public final static String NETCONTROL_STATE = "com.android.wifi_ap.netcontrol.state";

}
