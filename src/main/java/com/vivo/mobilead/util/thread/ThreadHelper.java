package com.vivo.mobilead.util.thread;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main (UI) thread. */
public class ThreadHelper {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
