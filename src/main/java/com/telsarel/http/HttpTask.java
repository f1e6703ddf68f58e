package com.telsarel.http;

import android.os.Handler;

import com.telsarel.gallery3d.app.TLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

/**
 * One command of the JSON engine: its url, the JSON body to post (or a GET when there is none)
 * and where its answer goes. A worker of HttpThreadPool runs execute(), which hands the response,
 * or the failure, to the listener (HttpEngine) on that worker's thread.
 */
public class HttpTask {

	private static final String TAG = "HttpTask";

	private final String url;
	private final boolean isPost;
	private final int httpCommand;
	private final byte[] data;
	private final HttpTaskListener listener;
	private int sequence;
	/**
	 * cancel() may come from another thread than the worker running execute; volatile lets the
	 * worker see it.
	 */
	private volatile boolean cancelled = false;

	/** Where HttpEngine posts the result for the caller; may be null. */
	public Handler handler;
	/** Caller data handed back with the result. */
	public Object tag;
	public Object extra;

	public HttpTask(String url, boolean isPost, int httpCommand, byte[] data,
			HttpTaskListener listener) {
		this.url = url;
		this.isPost = isPost;
		this.httpCommand = httpCommand;
		this.data = data;
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSequence() {
		return sequence;
	}

	public int getCommand() {
		return httpCommand;
	}

	public String getUrl() {
		return url;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Sends the request and reports once: onHttpResponse for a 200 answer, onHttpError (code 2 and
	 * the reason) when the request could not be made, (the status) for any other answer.
	 */
	public void execute() {
		// Checked before connecting and again after the answer, so a task cancelled in either
		// window reports nothing.
		if (cancelled) {
			return;
		}
		HttpClient client = null;
		try {
			// A new client for each task; its connections are shut down in the finally block.
			client = NetWorkController.createHttpClient();
			HttpRequestBase request;
			// A POST without data is sent as a GET.
			if (isPost && data != null) {
				HttpPost post = new HttpPost(url);
				ByteArrayEntity entity = new ByteArrayEntity(data);
				entity.setContentType("application/json; charset=utf-8");
				post.setEntity(entity);
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpResponse response = client.execute(request);
			// An answer that arrives after cancel() is dropped without telling the listener.
			if (cancelled) {
				return;
			}
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				listener.onHttpResponse(httpCommand, response, this);
			} else {
				// The HTTP status becomes the error code; a 404 gives code 404 and "HTTP 404".
				listener.onHttpError(httpCommand, status, "HTTP " + status, this);
			}
		} catch (Exception e) {
			TLog.w(TAG, "command " + httpCommand + " failed: " + e);
			if (!cancelled) {
				// Code 2 cannot be an HTTP status, so it marks a request that got no answer.
				listener.onHttpError(httpCommand, 2, "网络异常", this);
			}
		} finally {
			if (client != null) {
				// Runs after the listener returns, so the listener must read the response body
				// before returning.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
