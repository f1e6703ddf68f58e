/*
 * Downloads a URL into memory and can resume from the length of an existing local file. The
 * constructor measures that file and, when it is non-empty, asks for the rest with a Range header.
 * readBody checks that the server's Content-Range starts at that offset, or else restarts the
 * count from zero. It then reads the body into a buffer and dispatches progress events about every
 * hundredth of the expected length. isAlreadyComplete decides HttpTask's handling of a 416 reply.
 */
package com.telsarel.net.task;

import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.ThreadPool;
import com.telsarel.net.CoreManager;
import com.telsarel.net.utils.FileUtils;
import com.telsarel.net.utils.NumberFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Http Download Task, support resume from  break-point
 *
 */
public class DownloadTask extends HttpTask {

	/**
	 * Stays -1 until a response or isAlreadyComplete sets it.
	 */
	private long expectedLength = -1;
	private long downloadedBytes;
	private long progressStep;
	private boolean rangeMatched;
	private int errorCode = 0;
	ThreadPool$JobContext jobContext;

	private static final Pattern RANGE_PATTERN = Pattern
			.compile("[^\\d]*(\\d+)\\-(\\d+)\\/(\\d+|\\*)");

	public DownloadTask(String url) {
		this(url, FileUtils.getFileName(url));
	}

	public DownloadTask(String url, int order, ThreadPool$JobContext jobContext) {
		this(url);
		this.order = order;
		this.jobContext = jobContext;
	}

	public DownloadTask(String url, PriorityType p) {
		this(url, CoreManager.getInstance().getAppKey(), p);
	}

	public DownloadTask(String url, String fileName) {
		this(url, CoreManager.getInstance().getAppKey(), fileName);
	}

	public DownloadTask(String url, String subDir, PriorityType p) {
		this(url, subDir, FileUtils.getFileName(url), p);
	}

	public DownloadTask(String url, String subDir, String fileName) {
		this(url, subDir, fileName, Task.PriorityType.PRIORITY_MID);
	}

	public DownloadTask(String url, String subDir, String fileName,
			Task.PriorityType p) {
		super(url, p);
		// The existing file's length is the resume offset; e.g. a 5000-byte file sends "Range:
		// bytes=5000-".
		File f = new File(subDir, fileName);
		if (!f.exists()) {
			downloadedBytes = 0;
		} else {
			downloadedBytes = f.length();
		}
		// Asks for an unencoded body so byte counts and ranges refer to the raw file bytes.
		request.addHeader("Accept-Encoding", "identity");
		// if resume is supported
		if (downloadedBytes > 0) {
			request.addHeader("Range", "bytes=" + downloadedBytes + "-");
		}
		errorCode = 0;
	}

	private boolean isActive() {
		// Returns true once the job context reports cancellation, after cancelling the request;
		// with no job context it is always false, and the read loop runs only while it is false.
		boolean isCanceled = jobContext != null ? jobContext
				.isCancelled() : false;
		if (isCanceled) {
			cancelRequest();
		}
		return isCanceled;
	}

	@Override
	protected boolean isAlreadyComplete() {
		// With no length known yet, the local length stands in as expected, so any non-empty local
		// file counts as complete, while an empty one records errorCode 6 and fails the 416 reply.
		if (expectedLength < 0) {
			expectedLength = downloadedBytes;
		}
		boolean isCompleted = (expectedLength == downloadedBytes);
		isCompleted = isCompleted && (downloadedBytes > 0);
		if (!isCompleted) {
			errorCode = 6;
		}
		return isCompleted;
	}

	@Override
	protected void readBody() throws IOException {
		if (finished) {
			finishTask();
			return;
		}
		if (downloadedBytes > 0) {
			rangeMatched = false;
			String range = response.getContentRange();
			if (range != null) {
				final Matcher matcher = RANGE_PATTERN.matcher(range);
				if (matcher.find()) {
					long start = NumberFormatter.parseLongOrDefault(
							matcher.group(1), 0);
					TLog.d("DownloadTask", "**** Start range - " + start);
					TLog.d("DownloadTask",
							"**** Start currentPos - " + downloadedBytes);
					// E.g. after "bytes=5000-" a reply of "bytes 5000-9999/10000" matches. Any
					// other start, or no Content-Range, resets downloadedBytes to 0, and the body
					// is taken as the whole file.
					rangeMatched = (start == downloadedBytes);
				}
			}
			if (!rangeMatched) {
				TLog.d("CurrentPos", "2 : " + Thread.currentThread().getName());
				TLog.d("CurrentPos", " : " + downloadedBytes);

				downloadedBytes = 0;
			}
		}
		if (rangeMatched) {
			// On a matched range the Content-Length covers only the rest: 5000 already held plus
			// 5000 sent gives 10000.
			expectedLength = downloadedBytes + response.getContentLength();
		} else {
			expectedLength = response.getContentLength();
		}
		// An event is dispatched each time more than this many bytes arrive after the last one;
		// 10000 gives 100, and any length under 100 gives 0, so every read dispatches.
		progressStep = expectedLength / 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream src = null;
		try {
			src = response.getBody();
			if (src != null) {
				byte[] tmp = new byte[2048];
				int size = 0;
				int recv = 0;
				while (!isActive() && !finished) {
					size = src.read(tmp, 0, tmp.length);
					if (size <= 0) {
						break;
					}
					baos.write(tmp, 0, size);
					downloadedBytes += size;
					recv += size;
					if (!finished) {
						if (recv > progressStep) {
							eventType = 2;
							dispatchEvent();
							recv = 0;
						}
					}
				}
			}
		} catch (Exception e) {
			errorCode = 3;
			// A failure records errorCode 3, or 2 when FileUtils reports under 2024 available; the
			// exception is rethrown either way, and HttpTask then ends the task.
			if(FileUtils.getAvailableSize() < 2024){
				errorCode = 2;
			}
			throw e;
		} finally {
			if (src != null) {
				src.close();
			}
		}

		if (finished) {
			finishTask();
			return;
		}
		// Without a usable length, the bytes actually read become the expected length.
		if (expectedLength <= 0) {
			expectedLength = downloadedBytes;
		}
		// The whole body is kept in memory for getResponseBody.
		responseBody = baos.toByteArray();
	}
}
