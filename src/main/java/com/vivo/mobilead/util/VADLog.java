/*
 * Wraps android.util.Log. Each message passes through String.valueOf, so a null message logs as
 * "null". print logs a throwable at warning level, with its text as the message, under "VivoAd"
 * unless a tag is given.
 */
package com.vivo.mobilead.util;

import android.util.Log;

public class VADLog {

    private static final String TAG = "VivoAd";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void print(Throwable t) {
        print(TAG, t);
    }

    public static void print(String tag, Throwable t) {
        Log.w(tag, String.valueOf(t), t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
