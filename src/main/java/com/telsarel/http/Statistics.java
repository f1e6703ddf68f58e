/*
 * Keeps one process-wide counter object over a private preferences file, made on the first
 * getInstance call and reused after that. Each count is read and written back one higher under the
 * same lock. report and count both lead to incrementCount.
 */
package com.telsarel.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each user event happens, in the app's preferences file "statistics": one int
 * per event code, e.g. key "e45" = 3 after three shares to WeChat. Sending and resetting the
 * counts is HttpEngine.submitUploadInfo's job.
 */
public class Statistics {
    private static final String PREFS_NAME = "statistics";

    /**
     * Each constant is the key incrementCount stores under, so renaming one starts a fresh count
     * at 0 and leaves the old key in the file.
     */
    public static final String eventCode01 = "e01";
    public static final String eventCode02 = "e02";
    public static final String eventCode03 = "e03";
    public static final String eventCode06 = "e06";
    public static final String eventCode07 = "e07";
    public static final String eventCode08 = "e08";
    public static final String eventCode09 = "e09";
    public static final String eventCode10 = "e10";
    public static final String eventCode11 = "e11";
    public static final String eventCode14 = "e14";
    public static final String eventCode18 = "e18";
    public static final String eventCode20 = "e20";
    public static final String eventCode22 = "e22";
    public static final String eventCode26 = "e26";
    public static final String eventCode27 = "e27";
    public static final String eventCode28 = "e28";
    public static final String eventCode29 = "e29";
    public static final String eventCode30 = "e30";
    public static final String eventCode32 = "e32";
    public static final String eventCode33 = "e33";
    public static final String eventCode34 = "e34";
    public static final String eventCode35 = "e35";
    public static final String eventCode36 = "e36";
    public static final String eventCode37 = "e37";
    public static final String eventCode44 = "e44";
    public static final String eventCode45 = "e45";
    public static final String eventCode46 = "e46";
    public static final String eventCode47 = "e47";
    public static final String eventCode49 = "e49";

    /**
     * These are plain strings too; passed to incrementCount they get counts of their own, apart
     * from the e-codes.
     */
    public static final String EVENT_DETAILS = "details";
    public static final String EVENT_EDIT = "edit";
    public static final String EVENT_SHARE = "share";
    public static final String EVENT_SET_AS = "set_as";
    public static final String EVENT_SLIDESHOW = "slideshow";
    public static final String EVENT_RENAME_ALBUM = "rename_album";
    public static final String EVENT_CREATE_ALBUM = "create_album";
    public static final String EVENT_ALBUM_DETAIL = "album_detail";
    public static final String EVENT_APP_WALL = "app_wall";
    public static final String PROMO_CLICK = "promo_click";

    private static Statistics instance;
    private final SharedPreferences prefs;

    private Statistics(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances over the
     * same file.
     */
    public static synchronized Statistics getInstance(Context context) {
        if (instance == null) {
            // The instance lives as long as the process, so it keeps the application context; the
            // given context is used only when that is null.
            Context app = context.getApplicationContext();
            instance = new Statistics(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Adds one to the event's count.
     */
    public synchronized void incrementCount(String eventCode) {
        // The read and the write are one step under the instance lock, so two threads cannot both
        // read 2 and write 3. A missing key reads as 0, so the first call stores 1. commit writes
        // before returning, and a count at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        prefs.edit().putInt(eventCode, prefs.getInt(eventCode, 0) + 1).commit();
    }

    /**
     * Same as incrementCount.
     */
    public void report(String eventCode) {
        incrementCount(eventCode);
    }

    /**
     * Same as incrementCount.
     */
    public void count(String eventCode) {
        incrementCount(eventCode);
    }
}
