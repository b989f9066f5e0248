package com.vivo.ad.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import com.vivo.ad.model.WobbleConfig;

/** Measures a reading's acceleration beyond gravity and tells whether it is a shake. */
public class MotionDetector {

    public MotionDetector(Context context) {
    }

    /** The acceleration beyond gravity (m/s²) when it reaches the threshold, else -1. */
    public float detectWobble(float[] values, WobbleConfig config) {
        float threshold = config != null ? config.getThreshold() : WobbleConfig.DEFAULT_THRESHOLD;
        double magnitude = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        float beyondGravity = (float) Math.abs(magnitude - SensorManager.GRAVITY_EARTH);
        return beyondGravity >= threshold ? beyondGravity : -1;
    }
}
