package com.telsarel.connection.netcontrol;

/**
 * The message server of NetControl: its accept loop runs while this pool is open (isClosed
 * false) and ends once close() is called. A closed pool stays closed; getInstance() then hands
 * out a new, open one, so the next transfer session gets a running server again.
 */
public class MsgSocketServerThreadPool {
	private static MsgSocketServerThreadPool instance = null;

	/**
	 * volatile: the accept loop reads it without the lock and sees close() on its next check.
	 */
	public volatile boolean isClosed = false;

	public static synchronized MsgSocketServerThreadPool getInstance() {
		// A closed pool is replaced by a new one rather than reopened, so a stale reference stays
		// closed.
		if (instance == null || instance.isClosed) {
			instance = new MsgSocketServerThreadPool();
		}
		return instance;
	}

	public synchronized void close() {
		isClosed = true;
	}
}
