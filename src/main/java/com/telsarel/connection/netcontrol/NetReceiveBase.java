/*
 * Contract for receive handlers: onReceive returns false to end that peer's connection.
 */
package com.telsarel.connection.netcontrol;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class NetReceiveBase {
	protected byte[] head;

	public abstract boolean onReceive(DataInputStream dis, String clientIp) throws IOException;
}
