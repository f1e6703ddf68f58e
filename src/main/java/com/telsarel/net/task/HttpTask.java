/*
 * Runs one HTTP request with retries, redirects and event reporting, as a Task on
 * KPExecutorService or as a thread-pool job. Both call and runJob first build a body from the
 * stored fields, then loop. Each pass executes the request, maps exceptions to errorType, retries
 * with 500 ms pauses, follows 3xx locations and hands 200 or 206 replies to readBody, which
 * subclasses such as DownloadTask override. The outcome is left in eventType; call dispatches each
 * change, while runJob only sets it. cancelRequest, the finished flag and the job context stop the
 * loop.
 */
package com.telsarel.net.task;

import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import P.RspHeader;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.gallery3d.util.ThreadPool;
import com.telsarel.net.CoreManager;
import com.telsarel.net.http.IPostDataBuf;
import com.telsarel.net.http.KPRequest;
import com.telsarel.net.http.KPResponse;
import com.telsarel.net.http.PostDataBufFactory;
import com.telsarel.net.utils.IOUtils;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.Future;

public class HttpTask extends Task {

	/**
	 * Redirects one task follows at most; each task counts its own down from this.
	 */
	public static int maxRedirects = 6;
	/**
	 * Copied from maxRedirects when the task is created, so changing the static later affects only
	 * new tasks.
	 */
	private int redirectsLeft = maxRedirects;

	protected KPResponse response;
	/**
	 * Set by startAsync; cancelRequest cancels it with interruption.
	 */
	public Future future;
	protected KPRequest request;
	protected byte[] responseBody;

	private String url = null;
	/**
	 * 0 means the last attempt raised nothing; the catch blocks record which kind of exception
	 * ended it.
	 */
	protected byte errorType = 0;

	/**
	 * Name-to-value fields and name-to-path file fields read by buildPostData; any file field
	 * makes the body multipart.
	 */
	private HashMap params = new HashMap(6);
	private HashMap fileParams = new HashMap(2);
	/**
	 * Used only when neither kind of field is set.
	 */
	private byte[] postBody;

	private UploadDownloadInfo uploadDownloadInfo;

	public WupResult wupResult;
	public int resultCode;
	public RspHeader responseHeader;
	public Object attachment;

	/**
	 * 构造函数，参数url地址
	 *
	 * @param url
	 *            url地址
	 */
	public HttpTask(String url) {
		this(url, Task.PriorityType.PRIORITY_MID);
	}

	public HttpTask(String url, int position) {
		this(url, Task.PriorityType.PRIORITY_MID);
		this.order = position;
	}

	public HttpTask(String url, Task.PriorityType p) {
		super(p);
		this.url = url;
		request = new KPRequest(url);
	}

	/**
	 * False only when flags equals 4; call checks it when no body was built.
	 */
	private boolean isActive() {
		if (flags != 4) {
			return true;
		}
		return false;
	}

	private void setStateDone() {
		eventType = 6;
	}

	/**
	 * Marks the task finished so the loops in call and readBody stop. If the last event was the
	 * start value 1 or the progress value 2 that DownloadTask sends, it dispatches 7; otherwise it
	 * calls finishTask.
	 */
	public void cancelRequest() {
		if (!finished) {
			if (future != null && !future.isCancelled()) {
				future.cancel(true);
			}
			finished = true;
			if (eventType == 1
					|| eventType == 2) {
				eventType = 7;
				dispatchEvent();
			} else {
				finishTask();
			}
		}
	}

	public void setUploadInfo(UploadDownloadInfo upDownInfo) {
		this.uploadDownloadInfo = upDownInfo;
	}

	public void setResultCode(int code) {
		this.resultCode = code;
	}

	/**
	 * Runs the same loop as call, but it stops on the job context's cancellation and sets
	 * eventType without dispatching it; exceptions that escape are printed and dropped.
	 */
	public void runJob(ThreadPool$JobContext jobContext) {
		try {
			int retry = 0;
			eventType = 1;
			// A body, if any field, raw body or upload info is set, switches the request to POST;
			// otherwise the method is left unchanged.
			IPostDataBuf buf3 = buildPostData();
			if (buf3 != null) {
				request.setMethod("POST");
				request.setPostData(buf3);
			}

			while (!jobContext.isCancelled()) {
				Integer code = null;
				errorType = 0;
				try {
					response = request.execute();
				} catch (FileNotFoundException e) {
					errorType = 7;
					e.printStackTrace();
					request.release();
				} catch (UnknownHostException e) {
					errorType = 3;
					request.release();
				} catch (SocketTimeoutException e) {
					errorType = 4;
					e.printStackTrace();
					request.release();
				} catch (IOException e) {
					errorType = 2;
					e.printStackTrace();
					request.release();
				} catch (Exception e) {
					errorType = 8;
					e.printStackTrace();
					request.release();
				} catch (OutOfMemoryError e) {
					request.release();
					eventType = 5;
					return;
				}
				if (jobContext.isCancelled()) {
					releaseRequest();
					return;
				}

				// A response with no code counts as errorType 8, so it is retried like a failure.
				code = (response == null) ? null : response.getResponseCode();
				if (errorType == 0 && code == null) {
					errorType = 8;
				}
				// Goes on when a real status code came back, or after two retries whatever
				// happened; e.g. two failed attempts are followed by a third that is handled
				// regardless. A redirect does not reset the counter.
				if (errorType == 1 || (errorType == 0 && code != null && code != -1)
						|| retry >= 2) {
					try {
						if (code != null
								&& (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)) {

							readBody();
						} else if (code >= 300 && code <= 307) {
							String location = response.getLocation();
							// Post-decrement: starting from 6, six redirects are followed and the
							// seventh 3xx ends the task.
							if ((location != null) && 0 < redirectsLeft--) {
								TLog.d("HttpTask", "Download Task request old url:" + request.getUrl());
								request.setUrl(location);
								onRedirect();
								TLog.d("HttpTask", "Download Task 302,location:" + location);
								TLog.d("HttpTask", "Download Task request new url:" + request.getUrl());
								continue;
							} else {
								errorType = 5;
								eventType = 5;
								return;
							}
						} else if (code == 416) {
							// A 416 counts as success only if isAlreadyComplete agrees; the base
							// class always does.
							if (!isAlreadyComplete()) {
								throw new Exception();
							}

						} else {
							// Any other status ends the task through the failure handler below.
							throw new Exception();
						}
					} catch (IOException e) {
						// An I/O failure after cancellation ends with setStateDone instead of the
						// failure value.
						if (jobContext.isCancelled()) {
							setStateDone();
							return;
						}
						eventType = 5;
						return;
					} catch (FileNotExistException e) {
						eventType = 5;
						return;
					} catch (Exception e) {
						eventType = 5;
						return;
					} catch (OutOfMemoryError e) {
						request.release();
						eventType = 5;
						return;
					} finally {
						// The request is closed after any outcome; only a redirect sends it again,
						// with the new url.
						releaseRequest();
					}
					if (jobContext.isCancelled()) {
						setStateDone();
						return;
					}
					eventType = 3;
					return;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					retry++;
				}

			}
			// Reached only when the job is cancelled before an attempt.
			releaseRequest();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setPostBody(byte[] postBody) {
		this.postBody = postBody;
	}

	protected void readBody() throws IOException {
		if (finished) {
			finishTask();
			return;
		}
		// Reads the whole stream into memory; a null body leaves responseBody unchanged.
		InputStream in = response.getBody();
		if (in != null) {
			responseBody = IOUtils.readBytes(in);
		}
	}

	public void startAsync() {
		// Runs on the two-thread pool; the stored future lets cancelRequest interrupt it.
		future = CoreManager.getInstance().getExecutorService().submitParallel(this);
	}

	@Override
	public Object call() {
		int retry = 0;
		eventType = 1;
		dispatchEvent();
		IPostDataBuf buf3 = buildPostData();
		if (buf3 != null) {
			request.setMethod("POST");
			request.setPostData(buf3);
		} else {
			// With no body built and flags equal to 4, the task fails before any request.
			if (!isActive()) {
				eventType = 5;
				dispatchEvent();
				return null;
			}
		}

		while (true) {
			if (finished) {
				releaseRequest();
				break;
			}
			Integer code = null;
			errorType = 0;
			try {
				response = request.execute();
			} catch (FileNotFoundException e) {
				errorType = 7;
				e.printStackTrace();
				request.release();
			} catch (UnknownHostException e) {
				errorType = 3;
				request.release();
			} catch (SocketTimeoutException e) {
				errorType = 4;
				e.printStackTrace();
				request.release();
			} catch (IOException e) {
				errorType = 2;
				e.printStackTrace();
				request.release();
			} catch (Exception e) {
				errorType = 8;
				e.printStackTrace();
				request.release();
			} catch (OutOfMemoryError e) {
				request.release();
				eventType = 5;
				dispatchEvent();
				return null;
			}
			// Cancellation during execute returns without a further event, because cancelRequest
			// has already dispatched one.
			if (finished) {
				releaseRequest();
				return null;
			}

			code = (response == null) ? null : response.getResponseCode();
			if (errorType == 0 && code == null) {
				errorType = 8;
			}
			if (errorType == 1 || (errorType == 0 && code != null && code != -1)
					|| retry >= 2) {
				try {
					if (code != null
							&& (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)) {

						readBody();
					} else if (code >= 300 && code <= 307) {
						String location = response.getLocation();
						if ((location != null) && 0 < redirectsLeft--) {
							TLog.d("HttpTask", "Download Task request old url:" + request.getUrl());
							request.setUrl(location);
							onRedirect();
							TLog.d("HttpTask", "Download Task 302,location:" + location);
							TLog.d("HttpTask", "Download Task request new url:" + request.getUrl());
							continue;
						} else {
							errorType = 5;
							eventType = 5;
							dispatchEvent();
							break;
						}
					} else if (code == 416) {
						if (!isAlreadyComplete()) {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				} catch (IOException e) {
					if (finished) {
						finishTask();
						break;
					}
					eventType = 5;
					dispatchEvent();
					break;
				} catch (FileNotExistException e) {
					eventType = 5;
					dispatchEvent();
					break;
				} catch (Exception e) {
					eventType = 5;
					dispatchEvent();
					break;
				} catch (OutOfMemoryError e) {
					request.release();
					eventType = 5;
					dispatchEvent();
					break;
				} finally {
					releaseRequest();
				}
				// A cancel during readBody ends with finishTask instead of the success event.
				if (finished) {
					finishTask();
					break;
				}
				eventType = 3;
				dispatchEvent();
				break;
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				retry++;
			}
		}
		return null;
	}

	public void dequeue() {
		// Runs on the single-thread pool, so tasks queued this way run one at a time in order; no
		// future is kept for cancelRequest.
		CoreManager.getInstance().getExecutorService().submitSerial(this);
	}

	protected boolean isAlreadyComplete() {
		return true;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	/**
	 * Picks the body in this order: file fields build a multipart buffer with the files first and
	 * then the plain fields; plain fields alone are joined as key=value pairs; then the raw
	 * postBody; then the upload info. It returns null when none is set.
	 */
	public IPostDataBuf buildPostData() {
		IPostDataBuf buf = null;
		if (fileParams.size() > 0) {
			buf = PostDataBufFactory.getPostDataBuf((byte) 1);
			Iterator iterator = fileParams.entrySet().iterator();

			while (iterator.hasNext()) {
				Entry fileEntry = (Entry) iterator.next();
				// The path is passed as both value and path, so the buffer treats it as a file
				// part.
				buf.addPart((String) fileEntry.getKey(), (String) fileEntry.getValue(),
						(String) fileEntry.getValue());
			}

			iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry entry = (Entry) iterator.next();
				buf.addPart((String) entry.getKey(), (String) entry.getValue(), null);
			}

		} else if (params.size() > 0) {
			buf = PostDataBufFactory.getPostDataBuf((byte) 0);
			StringBuilder builder = new StringBuilder();
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry entry = (Entry) iterator.next();
				builder.append((String) entry.getKey()).append("=").append((String) entry.getValue()).append("&");
			}

			String postData = builder.toString();
			// E.g. entries a=1 and b=2 give "a=1&b=2&", trimmed to "a=1&b=2", in HashMap iteration
			// order.
			if (postData.length() > 0 && postData.charAt(builder.length() - 1) == '&') {
				postData = postData.substring(0, postData.length() - 1);
			}
			buf.setData(postData.getBytes());

		} else if (postBody != null) {
			buf = PostDataBufFactory.getPostDataBuf((byte) 0);
			buf.setData(postBody);
		} else if (null != uploadDownloadInfo) {
			// The service reads the picture at filePath and packs it as picture id under case actionId.
			String path = CoreManager.getInstance().sendRequest(uploadDownloadInfo.filePath,
					uploadDownloadInfo.actionId, uploadDownloadInfo.id, WupHandler.guid,
					WupHandler.getTicket());
			// With no path from the service, errorType 6 is set and null is returned.
			if (null != path) {
				buf = PostDataBufFactory.getPostDataBuf((byte) 2);
				buf.addPart(null, null, path);
			} else {
				errorType = 6;
			}
		}
		return buf;
	}

	protected void releaseRequest() {
		if (request != null) {
			// The request is kept: a redirect reuses it with the new url. Closing twice is
			// harmless.
			request.close();
		}
	}

	protected void finishTask() {
		// Dispatches the same value that setStateDone only sets.
		eventType = 6;
		dispatchEvent();
	}

	public byte getErrorType() {
		return errorType;
	}

	/**
	 * Hook called after each followed redirect; it does nothing here.
	 */
	protected void onRedirect() {

	}
}
