/*
 * A small working replacement for the gallery's common Utils: the members the tree calls,
 * under both the full names and the short ones (a, b, c) some callers use.
 */
package com.android.gallery3d.common;

import java.util.Calendar;
import java.util.Date;

public class Utils {
    private static final long CRC64_POLY = 0xC96C5795D7870F42L; // ECMA-182, reflected
    private static final long[] CRC64_TABLE = new long[256];
    private static final String[] WEEKDAYS = {
        "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
    };

    static {
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ CRC64_POLY : crc >>> 1;
            }
            CRC64_TABLE[i] = crc;
        }
    }

    private Utils() {
    }

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    /** The message is String.format(message, args), built only when the check fails. */
    public static void assertTrue(boolean cond, String message, Object... args) {
        if (!cond) {
            throw new AssertionError(args.length == 0 ? message : String.format(message, args));
        }
    }

    /** Short name of assertTrue(boolean). */
    public static void a(boolean cond) {
        assertTrue(cond);
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /** Null-safe equality. */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** Short name of equals(Object, Object). */
    public static boolean a(Object a, Object b) {
        return equals(a, b);
    }

    public static int clamp(int x, int low, int high) {
        return x > high ? high : (x < low ? low : x);
    }

    public static float clamp(float x, float low, float high) {
        return x > high ? high : (x < low ? low : x);
    }

    /** Short name of clamp(float, float, float). */
    public static float a(float x, float low, float high) {
        return clamp(x, low, high);
    }

    /** The smallest power of two that is at least n (n from 1 to 2^30). */
    public static int nextPowerOf2(int n) {
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    /** True when the ARGB color's alpha is 255. */
    public static boolean isOpaque(int color) {
        return color >>> 24 == 0xFF;
    }

    public static void swap(int[] array, int i, int j) {
        int tmp = array[i];
        array[i] = array[j];
        array[j] = tmp;
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    /** Short name of ensureNotNull(String). */
    public static String c(String value) {
        return ensureNotNull(value);
    }

    /**
     * Waits on lock (whose monitor the caller holds) until notified; an interrupt ends the wait
     * early without throwing, and the caller's loop checks its condition again.
     */
    public static void b(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            // callers loop on their own condition
        }
    }

    /** CRC-64 of the bytes: the hash the caches key their entries by. */
    public static long a(byte[] buffer) {
        // The gallery's own crc64Long also starts from all ones, but it uses another polynomial
        // and returns the register without the final inversion, so hashes made by this stub do not
        // match it.
        long crc = -1L;
        for (byte b : buffer) {
            crc = CRC64_TABLE[((int) crc ^ b) & 0xFF] ^ (crc >>> 8);
        }
        return ~crc;
    }

    /** The day of the week of the date, in Chinese ("星期日" for Sunday). */
    public static String a(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }
}
