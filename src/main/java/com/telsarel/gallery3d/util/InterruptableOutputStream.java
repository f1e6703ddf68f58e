package com.telsarel.gallery3d.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Writes through to another stream in chunks, and stops with an InterruptedIOException at the
 * next chunk once interrupt() was called from any thread (e.g. when a save is cancelled).
 */
public class InterruptableOutputStream extends FilterOutputStream {
	/**
	 * Bounds how much is written after interrupt() before it takes effect. A 10000-byte write is
	 * checked before each of its 4096, 4096 and 1808 byte chunks.
	 */
	private static final int MAX_CHUNK = 4096;
	private volatile boolean interrupted;

	public InterruptableOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		checkInterrupted();
		out.write(b);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		int end = offset + count;
		while (offset < end) {
			checkInterrupted();
			int n = Math.min(end - offset, MAX_CHUNK);
			out.write(buffer, offset, n);
			offset += n;
		}
	}

	@Override
	public void close() throws IOException {
		// Closes directly instead of using FilterOutputStream's flush-then-close. That flush would
		// throw once interrupted, and the underlying stream would stay open.
		out.close();
	}

	@Override
	public void flush() throws IOException {
		checkInterrupted();
		out.flush();
	}

	public void interrupt() {
		interrupted = true;
	}

	private void checkInterrupted() throws InterruptedIOException {
		if (interrupted) {
			throw new InterruptedIOException();
		}
	}
}
