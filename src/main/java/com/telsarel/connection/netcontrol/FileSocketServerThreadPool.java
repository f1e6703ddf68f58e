package com.telsarel.connection.netcontrol;

/**
 * The file server's counterpart of MsgSocketServerThreadPool: open while isClosed is false,
 * ended by close(); after a close getInstance() hands out a new, open pool.
 */
public class FileSocketServerThreadPool {
	private static FileSocketServerThreadPool instance = null;

	/**
	 * volatile, so a thread reading it without the lock sees close() at once.
	 */
	public volatile boolean isClosed = false;

	public static synchronized FileSocketServerThreadPool getInstance() {
		// A closed pool is replaced, never reopened. Holders of the old pool keep seeing isClosed
		// true.
		if (instance == null || instance.isClosed) {
			instance = new FileSocketServerThreadPool();
		}
		return instance;
	}

	public synchronized void close() {
		isClosed = true;
	}
}
