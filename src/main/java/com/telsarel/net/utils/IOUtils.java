/*
 * Copies one stream into another in 4096-byte chunks without closing either stream. copyAndCount
 * returns -1 for a null input and otherwise the byte count. copyStream narrows that count to int
 * and also returns -1 past Integer.MAX_VALUE, so its -1 has two meanings. readBytes collects the
 * whole input into memory.
 */
package com.telsarel.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

  public static int copyStream(InputStream is, OutputStream os)
      throws IOException {
    long len = copyAndCount(is, os);
    if (len > Integer.MAX_VALUE) {
      return -1;
    } else {
      return (int) len;
    }
  }

  public static byte[] readBytes(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copyStream(is, baos);
    // A null input leaves nothing copied, so the result is an empty array.
    return baos.toByteArray();
  }

  public static long copyAndCount(InputStream is, OutputStream os)
      throws IOException {
    long bytes = -1;
    if (is != null) {
      bytes = 0;
      byte[] b = new byte[4096];
      int n;
      while ((n = is.read(b)) != -1) {
        os.write(b, 0, n);
        bytes += n;
      }
    }
    return bytes;
  }
}
