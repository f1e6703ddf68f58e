package com.telsarel.camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the filter images out of their raw resources. The bytes are handed on as they are read; no
 * decoding is done here.
 */
public class FileEncryptUtils {

	private FileEncryptUtils() {
	}

	/**
	 * Reads the whole stream and closes it. Returns null if the stream cannot be read.
	 */
	public static byte[] decryptStream(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int count;
			// read returns -1 only at the end of the stream. A read of 0 bytes writes nothing and
			// the loop goes on.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not the read failed, so the caller must not use it
			// afterwards.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
