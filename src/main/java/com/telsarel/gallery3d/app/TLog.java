package com.telsarel.gallery3d.app;

import android.util.Log;

/**
 * The project's log: every call is handed on to android.util.Log with the same tag and text.
 */
public class TLog {

    /**
     * Static only; never instantiated.
     */
    private TLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Log.w with a Throwable also logs its stack trace.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
