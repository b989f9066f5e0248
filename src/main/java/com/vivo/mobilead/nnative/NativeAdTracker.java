package com.vivo.mobilead.nnative;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the native ads shown in this process. */
public class NativeAdTracker {

    private static final AtomicInteger SHOWN = new AtomicInteger();

    public static void onAdShown() {
        SHOWN.incrementAndGet();
    }
}
