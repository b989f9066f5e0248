package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.data.AdConfig;
import com.vivo.ad.data.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs an ad's delayed exposure reports once the ad's delay has passed with its view still shown.
 * Tasks are keyed by the show time that the view carries under tag {@link #SHOW_TIME_TAG}.
 */
public class ExposureTaskManager {

    public static final int SHOW_TIME_TAG = 538120228;

    private static final ExposureTaskManager INSTANCE = new ExposureTaskManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Runnable> tasks = new ConcurrentHashMap<>();

    public static ExposureTaskManager getInstance() {
        return INSTANCE;
    }

    public void schedule(final View view, AdConfig config, final Runnable task, AdInfo adInfo) {
        Object tag = view.getTag(SHOW_TIME_TAG);
        if (!(tag instanceof Long)) {
            return;
        }
        final long showTime = (Long) tag;
        Runnable wrapped = new Runnable() {
            @Override
            public void run() {
                if (tasks.remove(showTime) != null && view.isShown()) {
                    task.run();
                }
            }
        };
        remove(showTime);
        tasks.put(showTime, wrapped);
        handler.postDelayed(wrapped, config == null ? 0 : config.getDelayExposure());
    }

    /** Drops the show's pending task (the ad was closed or destroyed). */
    public void remove(long showTime) {
        Runnable task = tasks.remove(showTime);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** A click proves the ad was seen: its pending task runs now. */
    public void notifyClick(long showTime) {
        Runnable task = tasks.get(showTime);
        if (task != null) {
            handler.removeCallbacks(task);
            handler.post(task);
        }
    }
}
