package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.mobilead.unified.base.AdSelector;

/** Times a selector out on the main thread; the selector is the token of its timeout. */
public class TimeoutHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void startTimeout(final AdSelector selector, long timeoutMs) {
        HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                selector.onTimeout();
            }
        }, selector, SystemClock.uptimeMillis() + timeoutMs);
    }

    public static void cancelTimeout(AdSelector selector) {
        HANDLER.removeCallbacksAndMessages(selector);
    }
}
