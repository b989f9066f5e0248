package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.mobilead.unified.base.AdSelector;

/** Times a selector out on the main thread; the selector is the token of its timeout. */
public class TimeoutHelper {

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void startTimeout(final AdSelector selector, long timeoutMs) {
        handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                selector.onTimeout();
            }
        }, selector, SystemClock.uptimeMillis() + timeoutMs);
    }

    public static void cancelTimeout(AdSelector selector) {
        handler().removeCallbacksAndMessages(selector);
    }
}
