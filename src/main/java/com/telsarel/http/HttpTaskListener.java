/*
 * Callbacks for an HttpTask's outcome: the raw response for its command, or an error code with
 * text.
 */
package com.telsarel.http;

import org.apache.http.HttpResponse;

public interface HttpTaskListener {

	public void onHttpResponse(final int httpCommand, final HttpResponse httpResponse, final HttpTask httpTask);

	public void onHttpError(int cmdType, int errorCode, String errorStr, HttpTask httpTask);

}
