/*
 * Helpers for the length-prefixed protocol: ints travel as four big-endian bytes, and reads loop
 * until the requested number of bytes has arrived.
 */
package com.telsarel.connection.netprotocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NetMsgUtil {
	private static final String TAG = "NetMsgUtil";
	
	
	/**
	 * 将int转化为4个byte，最大2147483647
	 */
	public static byte[] intToByte(int ai) {
		byte[] res = new byte[4];
		int i = 0;
		for (; i < 4; i++) {
			// The most significant byte comes first, so 258 becomes {0, 0, 1, 2}.
			res[i] = (byte) (ai >>> (24 - i * 8));
		}
		return res;
	}
	
	/**
	 * 将长度为4的byte转化为int
	 */
	public static int byteToInt(byte[] b) {
		int res = 0;
		int i = 0;
		try {
			for (; i < 4; i++) {
				res = res << 8;
				// Masking with 255 stops negative bytes from sign-extending. If b holds fewer than
				// four bytes, the exception is caught and the value built so far is returned, so
				// {1, 2} gives 258.
				res = res | (255 & b[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return res;
	}

	//按UTF-8重新编码字符串
	public static String transToUTF8(String postStr) {
		String result = postStr;
		try {
			result = new String(result.getBytes("utf-8"), "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return result;
	}
	
	public static byte[] readIntByte4(DataInputStream in) throws IOException {
		byte[] temp = new byte[4];
		int lendth = 4;
		int templendth = 0;

		while (lendth > 0) {
			// A read may return fewer bytes than asked, so the offset 4 - lendth resumes where the
			// last read stopped. End of stream gives null even after a partial read.
			templendth = in.read(temp, 4 - lendth, lendth);
			if (templendth == -1) {
				temp = null;
				break;
			}
			lendth -= templendth;
		}
		return temp;
	}

	public static byte[] readInt(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		// A length of 0 returns an empty array, and an early end of stream returns null.
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
		byte[] temp = new byte[chunk];
		int lendth = length;
		int templendth = 0;

		while (lendth > 0) {
			templendth = in.read(temp, 0, Math.min(lendth, temp.length));
			if (templendth == -1) {
				return null;
			}
			bos.write(temp, 0, templendth);
			lendth -= templendth;
		}
		return bos.toByteArray();
	}
	
	
	
}
