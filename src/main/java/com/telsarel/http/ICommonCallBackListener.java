package com.telsarel.http;

/**
 * Receives the outcome of every command the JSON engine sends, besides the Handler a request may
 * carry. cmdType is the command id, sequence the number submit returned for the request.
 */
public interface ICommonCallBackListener {

	/**
	 * The server answered with ret 0 (or 100); result is its JSON object.
	 */
	public void onCommandSuccess(int cmdType, int sequence, Object result, Object tag);

	/**
	 * The request failed: no answer, an empty or unreadable one, or a ret other than 0 and 100.
	 */
	public void onCommandError(int cmdType, int sequence, int errorCode, String errorStr);
}
