/*
 * Parses a decimal long and returns the default for null, empty or malformed text.
 */
package com.telsarel.net.utils;

public class NumberFormatter {

  public static long parseLongOrDefault(String value, long defaultValue) {
    try {
      return Long.parseLong(value);
    } catch (Exception ex) {

    }
    return defaultValue;

  }

}
