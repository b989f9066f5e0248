/*
 * Posts one Runnable on a main-looper Handler. Each run works out the time left from an end time
 * fixed in start, so late posts do not add up. It reports that time through onTick and reposts
 * itself for the smaller of interval and time left. Once nothing is left, it marks finished and
 * calls onFinish. start restarts from the full duration; cancel stops without a callback.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Counts down on the main thread, telling its listener the time left every interval and at the end. */
public class CountdownTimer {

    public interface TickListener {
        void onTick(long millisLeft);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long duration;
    private final long interval;
    private final TickListener listener;
    private long endTime;
    /**
     * Volatile, so a thread other than the main one reads the latest value from isFinished.
     */
    private volatile boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                finished = true;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            // Example: duration 2500, interval 1000. Ticks come at about 2500, 1500 and 500 ms
            // left. The last repost waits min(1000, 500) = 500 ms, and then onFinish runs.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountdownTimer(long duration, long interval, TickListener listener) {
        this.duration = duration;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        finished = false;
        endTime = SystemClock.uptimeMillis() + duration;
        handler.post(tick);
    }

    /** Stops the countdown without telling the listener; it counts as finished. */
    public void cancel() {
        handler.removeCallbacks(tick);
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
