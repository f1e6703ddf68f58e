/*
 * Base for outgoing items: type picks message or file channel, ip and port address the connection.
 */
package com.telsarel.connection.netcontrol;

import java.io.DataOutputStream;

/**
 * addSendData传入的参数的基类
 * 
 */
public abstract class NetSendBase {
	int type = -1;
	String ip;
	int port;

	protected NetSendBase(int type, String ip, int port) {
		this.type = type;
		this.ip = ip;
		this.port = port;
	}

	public abstract void onSend(DataOutputStream dos);
}
