package com.vivo.ad.sensor;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.vivo.ad.model.InteractionConfig;
import com.vivo.ad.model.WobbleConfig;
import com.vivo.mobilead.model.InteractionData;
import com.vivo.mobilead.unified.base.view.interaction.InteractionListener;

/**
 * Turns the sensor's readings into shakes: a reading the detector counts as a shake reaches the
 * listener's onShake, at most once per the config's interval. Listener calls run on
 * callbackHandler's thread (the main thread when it is null). With once set, the sensor stops
 * after the first shake.
 */
public class WobbleHandler {

    private static final long DEFAULT_INTERVAL = 1000;

    private final WobbleSensor sensor;
    private final MotionDetector detector;
    private final InteractionListener listener;
    private final Handler callbackHandler;
    private final long interval;
    private final boolean once;
    private long lastShakeTime = -1;

    public WobbleHandler(Context context, InteractionConfig config, WobbleSensor sensor, MotionDetector detector,
                         InteractionListener listener, Handler callbackHandler, boolean once) {
        this.sensor = sensor;
        this.detector = detector;
        this.listener = listener;
        this.callbackHandler = callbackHandler != null ? callbackHandler : new Handler(context.getMainLooper());
        this.interval = config != null ? config.getInterval() : DEFAULT_INTERVAL;
        this.once = once;
    }

    void onAcceleration(float[] values, WobbleConfig config) {
        float strength = detector.detectWobble(values, config);
        long now = SystemClock.uptimeMillis();
        if (strength < 0 || (lastShakeTime >= 0 && now - lastShakeTime < interval)) {
            return;
        }
        lastShakeTime = now;
        if (once) {
            sensor.stop();
        }
        final InteractionData data = new InteractionData(strength);
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShake(data);
            }
        });
    }
}
