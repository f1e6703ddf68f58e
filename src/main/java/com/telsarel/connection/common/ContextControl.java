/*
 * Holds process-wide static references to the application context, the local user and the main
 * message handler. All three start null and must be assigned before code that reads them runs.
 */
package com.telsarel.connection.common;

import android.content.Context;

import com.telsarel.connection.netprotocol.NetMsgReceiveHandler;

/**
 * 自己のUser情報及びメイングクラス等を保持する
 */
public class ContextControl {
	public static Context APPLICATIONCONTEXT = null;
	public static User me = null;
	public static NetMsgReceiveHandler mainHandler = null;
}
